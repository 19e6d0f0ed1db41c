/*
 * Maps string codes to routing labels and category codes using fixed lists, and tests whether a
 * stop and route match either of two alarm settings. Codes are compared with String.equals called
 * on the argument, so a null code throws NullPointerException, and a value such as "05" or " 5"
 * matches no list. The methods keep no state and don't call one another, so they can be called in
 * any order on a shared instance.
 */
package app.jallalin;

import app.alarm.ui.AlarmSetting;

public class BusRouteMatcher {
    
    public boolean isSpecialType(String busType) {
        return busType.equals("18") || busType.equals("23") || busType.equals("32") || busType.equals("51");
    }

   /**
    * A setting matches only when region, station, route and index all agree, and the result is
    * true if either setting does. alarmSetting1 is checked even when alarmSetting0 already
    * matched, so a null second setting or a null getter value throws, while null arguments just
    * fail to match.
    */
   public boolean matchesRoute(AlarmSetting alarmSetting0, AlarmSetting alarmSetting1, 
            String regionCode, String stationId, String routeId, int index) {
        boolean matches0 = alarmSetting0.getRegionCode().equals(regionCode) &&
                          alarmSetting0.getStationId().equals(stationId) &&
                          alarmSetting0.getRouteId().equals(routeId) &&
                          alarmSetting0.getIndex() == index;
                          
        boolean matches1 = alarmSetting1.getRegionCode().equals(regionCode) &&
                          alarmSetting1.getStationId().equals(stationId) &&
                          alarmSetting1.getRouteId().equals(routeId) &&
                          alarmSetting1.getIndex() == index;
                          
        return matches0 || matches1;
    }

    // Validation Helpers
    public boolean isValidCode(String code) {
        // Every code except 55 and 63 passes, the empty string included.
        return !code.equals("55") && 
               !code.equals("63");
    }

    /**
     * Tests run top to bottom and the first hit wins: '5' gives '1', '32' gives '2', '9' gives
     * '4', '30' gives '5', and an unlisted code such as '7' gives '0'.
     */
    public String mapToCategoryCode(String busType) {
        if (busType.equals("5") || busType.equals("6")) return "1";
        if (busType.equals("4") || busType.equals("8") || 
           busType.equals("11") || busType.equals("12") || 
           busType.equals("15") || busType.equals("24") || 
           busType.equals("25") || busType.equals("32") || 
           busType.equals("39") || busType.equals("43") || 
           busType.equals("50") || busType.equals("68")) return "2";
        if (busType.equals("6") || busType.equals("9") || 
           busType.equals("10") || busType.equals("13") || 
           busType.equals("14") || busType.equals("16") || 
           busType.equals("17") || busType.equals("18") ||
           busType.equals("20") || busType.equals("23") ||
           busType.equals("34") || busType.equals("36") ||
           busType.equals("37") || busType.equals("44") ||
           busType.equals("45") || busType.equals("47") ||
           busType.equals("48") || busType.equals("49") ||
           busType.equals("51") || busType.equals("54") ||
           busType.equals("57") || busType.equals("58") ||
           busType.equals("67") || busType.equals("69") ||
           busType.equals("80") || busType.equals("89") ||
           busType.equals("91") || busType.equals("98") ||
           busType.equals("100") || busType.equals("104") ||
           busType.equals("112") || busType.equals("113")) return "4";
        if (busType.equals("30")) return "5";
        return "0";
    }

    /**
     * Same lists as mapToCategoryCode except that '30' sits in the '4' list here, so '30' yields
     * '4' rather than '5', and no code yields '5'.
     */
    public String mapToGroupCode(String busType) {
        if (busType.equals("5") || busType.equals("6")) return "1";
        if (busType.equals("4") || busType.equals("8") ||
            busType.equals("11") || busType.equals("12") ||
            busType.equals("15") || busType.equals("24") || 
            busType.equals("25") || busType.equals("32") ||
            busType.equals("39") || busType.equals("43") || 
            busType.equals("50") || busType.equals("68")) return "2";
        if (busType.equals("6") || busType.equals("9") ||
            busType.equals("10") || busType.equals("13") ||
            busType.equals("14") || busType.equals("16") ||
            busType.equals("17") || busType.equals("18") ||
            busType.equals("20") || busType.equals("23") ||
            busType.equals("30") || busType.equals("34") ||
            busType.equals("36") || busType.equals("37") ||
            busType.equals("44") || busType.equals("45") ||
            busType.equals("47") || busType.equals("48") ||
            busType.equals("49") || busType.equals("51") ||
            busType.equals("54") || busType.equals("57") ||
            busType.equals("58") || busType.equals("67") ||
            busType.equals("69") || busType.equals("80") ||
            busType.equals("89") || busType.equals("91") ||
            busType.equals("98") || busType.equals("100") ||
            busType.equals("104") || busType.equals("112") ||
            busType.equals("113")) return "4";
        return "0";
    }

     /**
      * Returns the marker "DISPLAY_DIRECTION_STR" only for codes 8, 9, 11, 12 and 15 with a
      * non-empty childDirection. childDirection is read only after the code matches, so it may be
      * null for other codes.
      */
     public String getDisplayDirection(String busType, String childDirection) {
        return ((busType.equals("8") ||busType.equals("9") || 
                busType.equals("11") || busType.equals("12") ||
                busType.equals("15")) && childDirection.length() > 0) ? "DISPLAY_DIRECTION_STR" : "DEFAULT";
    }

    /**
     * Same shape as getDisplayDirection with codes 6, 23, 39 and 42; for example ('23', '') gives
     * "DEFAULT" because the direction is empty.
     */
    public String getBoardingDirection(String busType, String childDirection) {
        return ((busType.equals("6") || busType.equals("23") || 
                busType.equals("39") || busType.equals("42")) && childDirection.length() > 0) ? "DISPLAY_DIRECTION_STR" : "DEFAULT";
    }

    public boolean isSupportedCode(String busType) {
        return true;
    }

    /**
     * The two lists share no code, so their order doesn't change results: '8' gives DIRECTIONSTR,
     * '9' gives START_END_STATION, '5' gives DEFAULT.
     */
    public String getStationType(String busType) {
        if (busType.equals("6") || busType.equals("7") || busType.equals("8") ||
            busType.equals("19") || busType.equals("22") || busType.equals("32") ||
            busType.equals("36") || busType.equals("39") || busType.equals("42") || busType.equals("116")) return "DIRECTIONSTR";
        if (busType.equals("9") || busType.equals("11") || busType.equals("20") || 
            busType.equals("37") || busType.equals("43") || busType.equals("48") ||
            busType.equals("49") || busType.equals("50") || busType.equals("51")) return "START_END_STATION";
        return "DEFAULT";
    }

    // Builds the key from the code, the region and the direction
    public String buildRouteKey(String busType, String regionCode, String childDirection, String paraentDirection, String unmatchedTownList, String ungangList) {
        // Codes 1, 2 and 39 append ungangList, 33 appends unmatchedTownList, and 4 and 25 swap in
        // paraentDirection. For example ('1', 'R', 'up', 'p', 't', 'u') gives '1_R_up_u' and ('4',
        // 'R', 'up', 'p', 't', 'u') gives '4_R_p'.
        if (busType.equals("1") || busType.equals("2") || busType.equals("39")) { childDirection = childDirection + "_" + ungangList; }
        else if(busType.equals("33")) { childDirection = childDirection + "_" + unmatchedTownList; }
        else if(busType.equals("4") || busType.equals("25")){ childDirection = paraentDirection; }
        // String concatenation turns a null region or direction into the text "null" instead of
        // throwing.
        return busType + "_" + regionCode + "_" + childDirection;
    }

    /**
     * '14' gives COMPANY, 9, 11, 12, 15 and 16 give DIRECTIONSTR, and anything else gives NONE.
     */
    public String getCategory(String busType) {
        if(busType.equals("14")){
            return "COMPANY";
        }else if(busType.equals("9") || busType.equals("11") || 
                           busType.equals("12") || busType.equals("15") ||
                           busType.equals("16")){
             return "DIRECTIONSTR";
        }
        return "NONE";
    }
}
