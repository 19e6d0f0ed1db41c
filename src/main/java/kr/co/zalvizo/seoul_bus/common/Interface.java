/*
 * Binds Java to a native library. Loading happens once, when the class is initialized. Each
 * declared method has no Java body, so every call is answered by a function in that library and
 * returns a String.
 */
package kr.co.zalvizo.seoul_bus.common;

public class Interface {
    static {
        // Runs once, on first use of the class and before any native method can be called. If the
        // library cannot be found or loaded, class initialization fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Unless the library registers them itself, JNI resolves each method below by a name built
     * from the package, class and method names. Renaming a method or moving the class therefore
     * breaks the link unless the native function changes to match. A missing native function shows
     * up as UnsatisfiedLinkError when that method is called, not when the library loads.
     */
    public native String serviceKey();
    public native String area01();
    public native String area01_01();
    public native String area02();
    public native String area02_01();
    public native String area02_02();
    public native String area03();
    public native String area03_01();
    public native String area04();
    public native String area04_01();
    public native String area04_02();
    public native String area04_03();
    public native String area05();
    public native String area06();
    public native String area06_01();
    public native String area07();
    public native String area07_01();
    public native String area08();
    public native String area08_01();
    public native String area09();
    public native String area09_01();
    public native String area10();
    public native String area11();
    public native String area116();
    public native String area11_01();
    public native String area12();
    public native String area13();
    public native String area14();
    public native String area14_01();
    public native String area15();
    public native String area16();
    public native String area17();
    public native String area18();
    public native String area19();
    public native String area19_01();
    public native String area19_02();
    public native String area20();
    public native String area22();
    public native String area23();
    public native String area23_01();
    public native String area24();
    public native String area25();
    public native String area25_01();
    public native String area26();
    public native String area28();
    public native String area30();
    public native String area31();
    public native String area31_01();
    public native String area32();
    public native String area33();
    public native String area33_01();
    public native String area34();
    public native String area35();
    public native String area36();
    public native String area37();
    public native String area38();
    public native String area39();
    public native String area42();
    public native String area43();
    public native String area44();
    public native String area45();
    public native String area46();
    public native String area47();
    public native String area48();
    public native String area49();
    public native String area50();
    public native String area51();
    public native String area54();
    public native String area55();
    public native String area57();
    public native String area58();
    public native String area61();
    public native String area62();
    public native String area63();
    public native String area68();
    public native String commonCall();
    public native String SejongServiceKey();
    public native String TargoCall();
    public native String TSCall();
    public native String WeatherApi();
    public native String CoupangAff();
    public native String CoupangWidget();
    public native String CoupangSub();
}
