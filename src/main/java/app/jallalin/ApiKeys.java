/*
 * Holds process-wide string settings as public static fields that any code can read without
 * holding an instance. Each field starts as an empty string and is filled when an ApiKeys object
 * is constructed, which copies values one at a time from a new Interface object's methods of
 * matching name. Each construction assigns the fields again in the order the constructor lists
 * them, so code that reads them should run after at least one construction, or it sees empty
 * strings.
 */
package app.jallalin;

import kr.co.zalvizo.seoul_bus.common.Interface;

public class ApiKeys {

    /**
     * The only field not read from Interface: the constructor sets it to a fixed literal.
     */
    public static String platform = new String();

    /**
     * commonCall, targoCall and tsCall come from Interface's commonCall, TargoCall and TSCall. The
     * constructor assigns targoCall and tsCall after weatherApi, not in the order declared here,
     * which matters when a call fails partway.
     */
    public static String commonCall = new String();

    public static String targoCall = new String();

    public static String tsCall = new String();

    /**
     * Several getters differ from their field only by a capital first letter, such as
     * SejongServiceKey for sejongServiceKey, so search by the getter name when tracing where a
     * value comes from.
     */
    public static String serviceKey = new String();

    public static String sejongServiceKey = new String();

    public static String coupangAff = new String();

    public static String coupangSub = new String();

    public static String coupangWidget = new String();

    public static String weatherApi = new String();

    /**
     * Each area field receives the result of the Interface method with the same name. The
     * numbering has gaps, for example no area21, area27 or area29, so a field exists only for the
     * numbers declared here, and a new one needs both a field and a constructor line.
     */
    public static String area01 = new String();

    public static String area01_01 = new String();

    public static String area02 = new String();

    public static String area02_01 = new String();

    public static String area02_02 = new String();

    public static String area03 = new String();

    public static String area03_01 = new String();

    public static String area04 = new String();

    public static String area04_01 = new String();

    public static String area04_02 = new String();

    public static String area04_03 = new String();

    public static String area05 = new String();

    public static String area06 = new String();

    public static String area06_01 = new String();

    public static String area07 = new String();

    public static String area07_01 = new String();

    public static String area08 = new String();

    public static String area08_01 = new String();

    public static String area09 = new String();

    public static String area09_01 = new String();

    public static String area10 = new String();

    public static String area11 = new String();

    public static String area11_01 = new String();

    public static String area12 = new String();

    public static String area13 = new String();

    public static String area14 = new String();

    public static String area14_01 = new String();

    public static String area15 = new String();

    public static String area16 = new String();

    public static String area17 = new String();

    public static String area18 = new String();

    public static String area19 = new String();

    public static String area19_01 = new String();

    public static String area19_02 = new String();

    public static String area20 = new String();

    public static String area22 = new String();

    public static String area23 = new String();

    public static String area23_01 = new String();

    public static String area24 = new String();

    public static String area25 = new String();

    public static String area25_01 = new String();

    public static String area26 = new String();

    public static String area28 = new String();

    public static String area30 = new String();

    public static String area31 = new String();

    public static String area31_01 = new String();

    public static String area32 = new String();

    public static String area33 = new String();

    public static String area33_01 = new String();

    public static String area34 = new String();

    public static String area35 = new String();

    public static String area36 = new String();

    public static String area37 = new String();

    public static String area38 = new String();

    public static String area39 = new String();

    public static String area42 = new String();

    public static String area43 = new String();

    public static String area44 = new String();

    public static String area45 = new String();

    public static String area46 = new String();

    public static String area47 = new String();

    public static String area48 = new String();

    public static String area49 = new String();

    public static String area50 = new String();

    public static String area51 = new String();

    public static String area54 = new String();

    public static String area55 = new String();

    public static String area57 = new String();

    public static String area58 = new String();

    public static String area61 = new String();

    public static String area62 = new String();

    public static String area63 = new String();

    public static String area68 = new String();

    /**
     * Last value the constructor reads, so it keeps its old value whenever any earlier call fails.
     */
    public static String area116 = new String();

    /**
     * Each call creates a fresh Interface and overwrites every static field, so a second
     * construction refreshes all values process-wide rather than giving the new object its own
     * copy.
     */
    public ApiKeys() {
        try {
            Interface interfaceR = new Interface();
            // Assigned before any getter runs, so it is set even when a later getter throws. It is
            // still skipped if creating Interface throws.
            platform = "samsung";
            commonCall = interfaceR.commonCall();
            serviceKey = interfaceR.serviceKey();
            sejongServiceKey = interfaceR.SejongServiceKey();
            coupangAff = interfaceR.CoupangAff();
            coupangSub = interfaceR.CoupangSub();
            coupangWidget = interfaceR.CoupangWidget();
            weatherApi = interfaceR.WeatherApi();
            targoCall = interfaceR.TargoCall();
            tsCall = interfaceR.TSCall();
            // The area values are read in ascending numeric order, matching the field
            // declarations.
            area01 = interfaceR.area01();
            area01_01 = interfaceR.area01_01();
            area02 = interfaceR.area02();
            area02_01 = interfaceR.area02_01();
            area02_02 = interfaceR.area02_02();
            area03 = interfaceR.area03();
            area03_01 = interfaceR.area03_01();
            area04 = interfaceR.area04();
            area04_01 = interfaceR.area04_01();
            area04_02 = interfaceR.area04_02();
            area04_03 = interfaceR.area04_03();
            area05 = interfaceR.area05();
            area06 = interfaceR.area06();
            area06_01 = interfaceR.area06_01();
            area07 = interfaceR.area07();
            area07_01 = interfaceR.area07_01();
            area08 = interfaceR.area08();
            area08_01 = interfaceR.area08_01();
            area09 = interfaceR.area09();
            area09_01 = interfaceR.area09_01();
            area10 = interfaceR.area10();
            area11 = interfaceR.area11();
            area11_01 = interfaceR.area11_01();
            area12 = interfaceR.area12();
            area13 = interfaceR.area13();
            area14 = interfaceR.area14();
            area14_01 = interfaceR.area14_01();
            area15 = interfaceR.area15();
            area16 = interfaceR.area16();
            area17 = interfaceR.area17();
            area18 = interfaceR.area18();
            area19 = interfaceR.area19();
            area19_01 = interfaceR.area19_01();
            area19_02 = interfaceR.area19_02();
            area20 = interfaceR.area20();
            area22 = interfaceR.area22();
            area23 = interfaceR.area23();
            area23_01 = interfaceR.area23_01();
            area24 = interfaceR.area24();
            area25 = interfaceR.area25();
            area25_01 = interfaceR.area25_01();
            area26 = interfaceR.area26();
            area28 = interfaceR.area28();
            area30 = interfaceR.area30();
            area31 = interfaceR.area31();
            area31_01 = interfaceR.area31_01();
            area32 = interfaceR.area32();
            area33 = interfaceR.area33();
            area33_01 = interfaceR.area33_01();
            area34 = interfaceR.area34();
            area35 = interfaceR.area35();
            area36 = interfaceR.area36();
            area37 = interfaceR.area37();
            area38 = interfaceR.area38();
            area39 = interfaceR.area39();
            area42 = interfaceR.area42();
            area43 = interfaceR.area43();
            area44 = interfaceR.area44();
            area45 = interfaceR.area45();
            area46 = interfaceR.area46();
            area47 = interfaceR.area47();
            area48 = interfaceR.area48();
            area49 = interfaceR.area49();
            area50 = interfaceR.area50();
            area51 = interfaceR.area51();
            area54 = interfaceR.area54();
            area55 = interfaceR.area55();
            area57 = interfaceR.area57();
            area58 = interfaceR.area58();
            area61 = interfaceR.area61();
            area62 = interfaceR.area62();
            area63 = interfaceR.area63();
            area68 = interfaceR.area68();
            area116 = interfaceR.area116();
        } catch (Exception e) {
            e.toString();
        }
    }
}
