/*
 * Turns a route's type code and numeric key into display values: a palette index and Korean label,
 * hex colour strings, and Android resource ids for bus and subway icons. The constructor fills
 * fixed lookup tables. getBusIcon and getStyleValue each first call applyRouteType, which stores
 * the chosen index and label in the instance fields typeIndex and typeName, and then read the
 * tables at that index. Because the result travels through those fields, each call overwrites what
 * the previous successful call left. getSubwayIcon and getCongestionColor read their tables
 * directly and leave that state untouched.
 */
package app.jallalin;

import app.util.AppUtils;

import kr.co.zalvizo.seoul_bus.R;

public class BusRouteStyle {
    /**
     * Index chosen by the most recent successful applyRouteType call, and 0 before any call. Every
     * value applyRouteType can write lies in 0..9, so it is always a valid index into the ten-slot
     * palettes and busIcons.
     */
    public int typeIndex = 0;
    /**
     * Korean label from the most recent successful applyRouteType call. It stays empty until the
     * first call, and getStyleValue returns it for the key "BUS_TYPE_NAME".
     */
    public String typeName = "";
    /**
     * Ten hex colour strings indexed by typeIndex, returned by getStyleValue for the key "COLOR".
     */
    public String[] mainColors = new String[10];
    /**
     * Ten hex colour strings indexed by typeIndex, returned by getStyleValue for the key
     * "STROKE_COLOR".
     */
    public String[] strokeColors = new String[10];
    /**
     * Ten hex colour strings indexed by typeIndex, returned by getStyleValue for the key
     * "BUSLOCATION_COLOR".
     */
    public String[] busLocationColors = new String[10];
    /**
     * Eleven drawable ids, where slot i holds the weather drawable numbered i. These slots are not
     * selected by typeIndex.
     */
    public int[] weatherIcons = new int[11];
    /**
     * Ten drawable ids indexed by typeIndex, where slot i holds ic_if_bus_i. getBusIcon reads
     * them, and slot 0 doubles as its fallback.
     */
    public int[] busIcons = new int[10];

    /**
     * Four colour strings read by getCongestionColor. Only indices 0 to 3 are valid.
     */
    public String[] congestionColors = new String[4];

    /**
     * Twenty-four layout resource ids (R.layout, not drawables). getSubwayIcon picks among them by
     * line code, and slot 0 is what it returns for an unknown code.
     */
    public int[] subwayIcons = new int[24];

    /**
     * Each instance allocates and fills its own arrays here. Editing one instance's tables
     * therefore does not change another instance's.
     */
    public BusRouteStyle() {
        // Slot i receives subway_icon_i. The numbering of these slots is what getSubwayIcon's
        // switch relies on.
        subwayIcons[0] = R.layout.subway_icon_0;
        subwayIcons[1] = R.layout.subway_icon_1;
        subwayIcons[2] = R.layout.subway_icon_2;
        subwayIcons[3] = R.layout.subway_icon_3;
        subwayIcons[4] = R.layout.subway_icon_4;
        subwayIcons[5] = R.layout.subway_icon_5;
        subwayIcons[6] = R.layout.subway_icon_6;
        subwayIcons[7] = R.layout.subway_icon_7;
        subwayIcons[8] = R.layout.subway_icon_8;
        subwayIcons[9] = R.layout.subway_icon_9;
        subwayIcons[10] = R.layout.subway_icon_10;
        subwayIcons[11] = R.layout.subway_icon_11;
        subwayIcons[12] = R.layout.subway_icon_12;
        subwayIcons[13] = R.layout.subway_icon_13;
        subwayIcons[14] = R.layout.subway_icon_14;
        subwayIcons[15] = R.layout.subway_icon_15;
        subwayIcons[16] = R.layout.subway_icon_16;
        subwayIcons[17] = R.layout.subway_icon_17;
        subwayIcons[18] = R.layout.subway_icon_18;
        subwayIcons[19] = R.layout.subway_icon_19;
        subwayIcons[20] = R.layout.subway_icon_20;
        subwayIcons[21] = R.layout.subway_icon_21;
        subwayIcons[22] = R.layout.subway_icon_22;
        subwayIcons[23] = R.layout.subway_icon_23;

        // Slot i receives the weather drawable with the two-digit number i, from weather_00 to
        // weather_10.
        weatherIcons[0] = R.drawable.weather_00;
        weatherIcons[1] = R.drawable.weather_01;
        weatherIcons[2] = R.drawable.weather_02;
        weatherIcons[3] = R.drawable.weather_03;
        weatherIcons[4] = R.drawable.weather_04;
        weatherIcons[5] = R.drawable.weather_05;
        weatherIcons[6] = R.drawable.weather_06;
        weatherIcons[7] = R.drawable.weather_07;
        weatherIcons[8] = R.drawable.weather_08;
        weatherIcons[9] = R.drawable.weather_09;
        weatherIcons[10] = R.drawable.weather_10;

        // The chained assignment leaves index 0 white, and index 1 is replaced on the next step.
        // After all ten steps, strokeColors holds the same value as busLocationColors at every
        // index.
        strokeColors[0] = strokeColors[1] = "#FFFFFF";
        strokeColors[1] = strokeColors[1] = "#E57373";
        strokeColors[2] = strokeColors[2] = "#2196F3";
        strokeColors[3] = strokeColors[3] = "#4CAF50";
        strokeColors[4] = strokeColors[4] = "#FFC107";
        strokeColors[5] = strokeColors[5] = "#CE93D8";
        strokeColors[6] = strokeColors[6] = "#A1887F";
        strokeColors[7] = strokeColors[7] = "#BDBDBD";
        strokeColors[8] = strokeColors[8] = "#FF9800";
        strokeColors[9] = "#FF6AAE";

        // After these steps every index matches strokeColors, so a marker colour and a stroke
        // colour taken for the same typeIndex are identical.
        busLocationColors[0] = busLocationColors[1] = "#FFFFFF";
        busLocationColors[1] = busLocationColors[1] = "#E57373";
        busLocationColors[2] = busLocationColors[2] = "#2196F3";
        busLocationColors[3] = busLocationColors[3] = "#4CAF50";
        busLocationColors[4] = busLocationColors[4] = "#FFC107";
        busLocationColors[5] = busLocationColors[5] = "#CE93D8";
        busLocationColors[6] = busLocationColors[6] = "#A1887F";
        busLocationColors[7] = busLocationColors[7] = "#BDBDBD";
        busLocationColors[8] = busLocationColors[8] = "#FF9800";
        busLocationColors[9] = "#FF6AAE";

        // Slot i receives ic_if_bus_i, so the icon number seen in resources equals typeIndex.
        busIcons[0] = R.drawable.ic_if_bus_0;
        busIcons[1] = R.drawable.ic_if_bus_1;
        busIcons[2] = R.drawable.ic_if_bus_2;
        busIcons[3] = R.drawable.ic_if_bus_3;
        busIcons[4] = R.drawable.ic_if_bus_4;
        busIcons[5] = R.drawable.ic_if_bus_5;
        busIcons[6] = R.drawable.ic_if_bus_6;
        busIcons[7] = R.drawable.ic_if_bus_7;
        busIcons[8] = R.drawable.ic_if_bus_8;
        busIcons[9] = R.drawable.ic_if_bus_9;

        // This palette differs from strokeColors at indices 0, 1, 5, 6, 7 and 8, and matches it at
        // 2, 3, 4 and 9. For example, index 0 is black here but white for the stroke and marker
        // colours.
        mainColors[0] = "#000000";
        mainColors[1] = "#EF5350";
        mainColors[2] = "#2196F3";
        mainColors[3] = "#4CAF50";
        mainColors[4] = "#FFC107";
        mainColors[5] = "#9C27B0";
        mainColors[6] = "#795548";
        mainColors[7] = "#607D8B";
        mainColors[8] = "#F57C00";
        mainColors[9] = "#FF6AAE";

        // The caller's index selects one of these four shades directly, without any mapping.
        congestionColors[0] = "#BDBDBD";
        congestionColors[1] = "#C5E1A5";
        congestionColors[2] = "#FFE082";
        congestionColors[3] = "#FF8A65";
    }

    /**
     * Returns the bus drawable for a route by first recomputing typeIndex, then indexing busIcons
     * only when the shape is the normal one. Example: type "1", key "6" sets typeIndex 1 and
     * typeName "광역". With shape "BUS_NORMAL" the result is ic_if_bus_1. With any other shape it is
     * ic_if_bus_0, yet typeName is still "광역".
     */
    public int getBusIcon(String jallaLinType, String jallaLinKey, String busShape) {
        // Returned whenever the shape test below fails. This is the same drawable that a route
        // with typeIndex 0 would get.
        int result = busIcons[0];

        // Runs before the shape check, so typeIndex and typeName are updated even when the
        // fallback icon is returned. Exceptions from parsing jallaLinKey propagate to the caller.
        applyRouteType(jallaLinType, jallaLinKey);

        // The comparison is exact and case-sensitive, so "bus_normal" takes the fallback. A null
        // busShape throws NullPointerException here, after applyRouteType has already replaced
        // typeIndex and typeName.
        if (busShape.equals("BUS_NORMAL")) {
            result = busIcons[this.typeIndex];
        }

        return result;
    }

    /**
     * Recomputes typeIndex and typeName for the route, then returns either one palette entry at
     * that index or the label itself, depending on styleKey. Example: type "2", key "51" sets
     * index 6, so "COLOR" gives "#795548", "STROKE_COLOR" gives "#A1887F", and "BUS_TYPE_NAME"
     * gives "공항".
     */
    public String getStyleValue(String jallaLinType, String jallaLinKey, String styleKey) {
        // Returned unchanged when styleKey matches none of the four keys, so an unknown key yields
        // an empty string rather than an exception.
        String baseColor = "";

        // The lookup must come first, because every branch below reads the fields it writes. If
        // parsing jallaLinKey throws, the exception propagates and no value is returned.
        applyRouteType(jallaLinType, jallaLinKey);

        // Keys are compared exactly and in this order. A null styleKey throws NullPointerException
        // on the first comparison.
        if (styleKey.equals("COLOR")) {
            baseColor = mainColors[typeIndex];
        } else if (styleKey.equals("BUS_TYPE_NAME")) {
            // This branch returns the label text, not a colour, even though the result variable
            // carries a colour name.
            baseColor = typeName;
        } else if (styleKey.equals("STROKE_COLOR")) {
            baseColor = strokeColors[typeIndex];
        } else if (styleKey.equals("BUSLOCATION_COLOR")) {
            baseColor = busLocationColors[typeIndex];
        }

        return baseColor;
    }

    // 지하철
    public int getSubwayIcon(String lineType, String lineCode) {
        // Any lineCode not listed below returns this slot, and no listed code maps to slot 0.
        int result = subwayIcons[0];

        // Matching is exact on the whole string, so "1_I" and "1_I2" are separate cases. Codes
        // "1_1" to "1_9" pick the slot with the same number, and the letter codes fill slots 10 to
        // 23, each slot used by exactly one code. A null lineCode throws NullPointerException,
        // because a switch on a null String does so.
        switch (lineCode) {
            case "1_1":
                result = subwayIcons[1];
                break;
            case "1_2":
                result = subwayIcons[2];
                break;
            case "1_3":
                result = subwayIcons[3];
                break;
            case "1_4":
                result = subwayIcons[4];
                break;
            case "1_5":
                result = subwayIcons[5];
                break;
            case "1_6":
                result = subwayIcons[6];
                break;
            case "1_7":
                result = subwayIcons[7];
                break;
            case "1_8":
                result = subwayIcons[8];
                break;
            case "1_9":
                result = subwayIcons[9];
                break;
            // Letter codes are not assigned in alphabetical order. For example, "1_A" takes slot
            // 16, "1_B" slot 12, and "1_I" slot 10, so adding a code means choosing an unused slot
            // rather than following the alphabet.
            case "1_A":
                result = subwayIcons[16];
                break;
            case "1_B":
                result = subwayIcons[12];
                break;
            case "1_E":
                result = subwayIcons[19];
                break;
            case "1_G":
                result = subwayIcons[15];
                break;
            case "1_I":
                result = subwayIcons[10];
                break;
            case "1_K":
                result = subwayIcons[14];
                break;
            case "1_S":
                result = subwayIcons[13];
                break;
            case "1_U":
                result = subwayIcons[17];
                break;
            case "1_I2":
                result = subwayIcons[11];
                break;
            case "1_KK":
                result = subwayIcons[21];
                break;
            case "1_SU":
                result = subwayIcons[18];
                break;
            case "1_UI":
                result = subwayIcons[22];
                break;
            case "1_XX":
                result = subwayIcons[20];
                break;
            case "1_XX2":
                result = subwayIcons[23];
                break;
        }

        return result;
    }

    /**
     * Reads the table directly with no bounds check. An index outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getCongestionColor(int index) {
        return congestionColors[index];
    }

    // jallaLinType과 숫자로 바꾼 jallaLinKey에 따라 색상 인덱스와 유형 이름을 정한다. 맞는 값이 없으면 3, "일반"
    public final void applyRouteType(String jallaLinType, String jallaLinKey) {
        // Defaults kept for any type or route number not matched below. Every result this method
        // can produce, defaults included, keeps typeIndex within 0..9.
        String name = "일반";
        int typeIndex = 3;
        // Parsing to int and back normalises the key, so "013" becomes "13" and then matches case
        // "13". A negative result such as "-4" matches no case and keeps the defaults. If the text
        // given to parseInt is not a decimal int, NumberFormatException is thrown before either
        // field changes.
        String routeNo = "" + Integer.parseInt(AppUtils.trimOrZero(jallaLinKey));

        // jallaLinType is compared as a raw string and is never parsed, so "01" does not equal "1"
        // and ends on the default. A null jallaLinType throws NullPointerException here. The chain
        // stops at the first type that matches.
        if (jallaLinType.equals("1")) {
            // Example: type "1", key "13" gives index 9 and "동행". Keys "11" and "12" have no case
            // here, so they keep index 3 and "일반".
            switch (routeNo) {
                case "0":
                    typeIndex = 0;
                    name = "공용";
                    break;
                case "1":
                    typeIndex = 6;
                    name = "공항";
                    break;
                case "2":
                    typeIndex = 2;
                    name = "마을";
                    break;
                case "3":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "4":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "5":
                    typeIndex = 4;
                    name = "순환";
                    break;
                case "6":
                    typeIndex = 1;
                    name = "광역";
                    break;
                case "7":
                    typeIndex = 2;
                    name = "인천";
                    break;
                case "8":
                    typeIndex = 1;
                    name = "경기";
                    break;
                case "9":
                    typeIndex = 1;
                    name = "폐지";
                    break;
                case "10":
                    typeIndex = 5;
                    name = "관광";
                    break;
                case "13":
                    typeIndex = 9;
                    name = "동행";
                    break;
            }
        } else if (jallaLinType.equals("2")) {
            // Route numbers for this type are sparse, and "11", "14" and "16" all give index 1
            // with "직행". A key of "0" or "00" parses to 0 and gives index 8, "광역".
            switch (routeNo) {
                case "0":
                    typeIndex = 8;
                    name = "광역";
                    break;
                case "11":
                    typeIndex = 1;
                    name = "직행";
                    break;
                case "12":
                    typeIndex = 2;
                    name = "좌석";
                    break;
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "14":
                    typeIndex = 1;
                    name = "직행";
                    break;
                case "15":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "16":
                    typeIndex = 1;
                    name = "직행";
                    break;
                case "23":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "30":
                    typeIndex = 4;
                    name = "마을";
                    break;
                case "43":
                    typeIndex = 5;
                    name = "시외";
                    break;
                case "51":
                    typeIndex = 6;
                    name = "공항";
                    break;
            }
        } else if (jallaLinType.equals("3")) {
            // Routes "7" and "8" share index 8, so they get the same colours and icon but
            // different labels.
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "2":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "3":
                    typeIndex = 4;
                    name = "좌석";
                    break;
                case "4":
                    typeIndex = 1;
                    name = "광역";
                    break;
                case "5":
                    typeIndex = 5;
                    name = "리무진";
                    break;
                case "6":
                    typeIndex = 3;
                    name = "마을";
                    break;
                case "7":
                    typeIndex = 8;
                    name = "순환";
                    break;
                case "8":
                    typeIndex = 8;
                    name = "급행간선";
                    break;
                case "9":
                    typeIndex = 3;
                    name = "지선(순환)";
                    break;
            }
        } else if (jallaLinType.equals("4")) {
            // Route "3" has no case and keeps index 3, "일반", while route "1" gives index 2 with
            // the same label. The two therefore differ in colour only.
            switch (routeNo) {
                case "1":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "2":
                    typeIndex = 1;
                    name = "좌석";
                    break;
                case "4":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "5":
                    typeIndex = 3;
                    name = "마을";
                    break;
            }
        } else if (jallaLinType.equals("5")) {
            // Routes "7", "8" and "9" all give index 1, "광역". Route "3" gives "지선" with index 1,
            // the same index as the express routes.
            switch (routeNo) {
                case "1":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "2":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "3":
                    typeIndex = 1;
                    name = "지선";
                    break;
                case "4":
                    typeIndex = 6;
                    name = "외곽";
                    break;
                case "5":
                    typeIndex = 3;
                    name = "마을";
                    break;
                case "6":
                    typeIndex = 7;
                    name = "첨단";
                    break;
                case "7":
                    typeIndex = 1;
                    name = "광역";
                    break;
                case "8":
                    typeIndex = 1;
                    name = "광역";
                    break;
                case "9":
                    typeIndex = 1;
                    name = "광역";
                    break;
            }
        } else if (jallaLinType.equals("6")) {
            // Routes "11" to "13" carry place labels with indices 5, 6 and 7. Other numbers above
            // 7, such as "10", keep the defaults.
            switch (routeNo) {
                case "1":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "2":
                    typeIndex = 3;
                    name = "순환";
                    break;
                case "3":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "4":
                    typeIndex = 4;
                    name = "지선";
                    break;
                case "5":
                    typeIndex = 2;
                    name = "맞춤";
                    break;
                case "6":
                    typeIndex = 3;
                    name = "마을";
                    break;
                case "7":
                    typeIndex = 8;
                    name = "직행";
                    break;
                case "11":
                    typeIndex = 5;
                    name = "경산";
                    break;
                case "12":
                    typeIndex = 6;
                    name = "칠곡";
                    break;
                case "13":
                    typeIndex = 7;
                    name = "영천";
                    break;
            }
        } else if (jallaLinType.equals("7")) {
            // Five routes, where "1" gives index 1 and "5" gives index 2 with "공항".
            switch (routeNo) {
                case "1":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "2":
                    typeIndex = 4;
                    name = "간선";
                    break;
                case "3":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "4":
                    typeIndex = 5;
                    name = "마을";
                    break;
                case "5":
                    typeIndex = 2;
                    name = "공항";
                    break;
            }
        } else if (jallaLinType.equals("8")) {
            // Only two-digit keys match for this type. Key "1" parses to "1", matches nothing, and
            // keeps index 3 with "일반".
            switch (routeNo) {
                case "11":
                    typeIndex = 6;
                    name = "공항";
                    break;
                case "12":
                    typeIndex = 2;
                    name = "좌석";
                    break;
                case "13":
                    typeIndex = 4;
                    name = "일반";
                    break;
                case "20":
                    typeIndex = 3;
                    name = "마을";
                    break;
                case "30":
                    typeIndex = 5;
                    name = "지선";
                    break;
            }
        } else if (jallaLinType.equals("9")) {
            // Routes "2" and "9" both carry "일반" but give indices 2 and 7, so the same label is
            // drawn in different colours.
            switch (routeNo) {
                case "0":
                    typeIndex = 6;
                    name = "공항";
                    break;
                case "1":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "2":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "3":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "4":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "5":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "6":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "7":
                    typeIndex = 3;
                    name = "읍면";
                    break;
                case "8":
                    typeIndex = 4;
                    name = "순환";
                    break;
                case "9":
                    typeIndex = 7;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("10")) {
            // Case order does not matter in a String switch. Every listed route gives index 2 or
            // index 1, where 1 goes to "43" and "50" to "52".
            switch (routeNo) {
                case "13":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "30":
                    typeIndex = 2;
                    name = "마을";
                    break;
                case "22":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "23":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "41":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "42":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "43":
                    typeIndex = 1;
                    name = "광역";
                    break;
                case "50":
                    typeIndex = 1;
                    name = "광역";
                    break;
                case "51":
                    typeIndex = 1;
                    name = "광역";
                    break;
                case "52":
                    typeIndex = 1;
                    name = "광역";
                    break;
            }
        } else if (jallaLinType.equals("11")) {
            // This type and the next several single-case types mostly yield index 3 with "일반",
            // which equals the defaults. For them, an unmatched route and the listed route give
            // the same output.
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "2":
                    typeIndex = 2;
                    name = "마을";
                    break;
            }
        } else if (jallaLinType.equals("12")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "30":
                    typeIndex = 2;
                    name = "마을";
                    break;
            }
        } else if (jallaLinType.equals("13")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("14")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("15")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("16")) {
            // Route "1" gives index 1 with the Latin label "BRT". Routes "3" and "6" also give
            // index 1, under different labels.
            switch (routeNo) {
                case "1":
                    typeIndex = 1;
                    name = "BRT";
                    break;
                case "2":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "3":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "4":
                    typeIndex = 6;
                    name = "세종";
                    break;
                case "5":
                    typeIndex = 2;
                    name = "순환";
                    break;
                case "6":
                    typeIndex = 1;
                    name = "자율";
                    break;
                case "7":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "8":
                    typeIndex = 5;
                    name = "대전";
                    break;
            }
        } else if (jallaLinType.equals("17")) {
            // Keys may be three digits, for example "0101" parses to 101 and matches case "101",
            // giving index 3, "지선".
            switch (routeNo) {
                case "13":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "101":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "102":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "103":
                    typeIndex = 4;
                    name = "순환";
                    break;
                case "104":
                    typeIndex = 1;
                    name = "마중";
                    break;
            }
        } else if (jallaLinType.equals("18")) {
            // All four routes are labelled "일반" but map to indices 2, 3, 5 and 6, so only the
            // colour tells them apart.
            switch (routeNo) {
                case "13":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "21":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "22":
                    typeIndex = 5;
                    name = "일반";
                    break;
                case "23":
                    typeIndex = 6;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("19")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "101":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "102":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "103":
                    typeIndex = 4;
                    name = "순환";
                    break;
            }
        } else if (jallaLinType.equals("20")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("22")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("23")) {
            // Labels here are place names. Route "2" gives index 1, "대구", and route "3" gives
            // index 2, "광역".
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "경산";
                    break;
                case "2":
                    typeIndex = 1;
                    name = "대구";
                    break;
                case "3":
                    typeIndex = 2;
                    name = "광역";
                    break;
            }
        } else if (jallaLinType.equals("24")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 2;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("25")) {
            // Route "5" gives index 7, "기타". Routes above 5 keep the defaults.
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "2":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "3":
                    typeIndex = 5;
                    name = "부산";
                    break;
                case "4":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "5":
                    typeIndex = 7;
                    name = "기타";
                    break;
            }
        } else if (jallaLinType.equals("26")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 2;
                    name = "농어촌";
                    break;
                case "2":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("27")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "2":
                    typeIndex = 4;
                    name = "순환";
                    break;
                case "3":
                    typeIndex = 6;
                    name = "공항";
                    break;
            }
        } else if (jallaLinType.equals("28")) {
            // Routes "0" and "1" both give index 3, "일반", the same as the defaults.
            switch (routeNo) {
                case "0":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "2":
                    typeIndex = 8;
                    name = "좌석";
                    break;
                case "3":
                    typeIndex = 5;
                    name = "심야";
                    break;
                case "4":
                    typeIndex = 1;
                    name = "급행";
                    break;
                case "5":
                    typeIndex = 2;
                    name = "마을";
                    break;
            }
        } else if (jallaLinType.equals("30")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("31")) {
            // Route "6" gives index 0, which means a black main colour, a white stroke and
            // ic_if_bus_0.
            switch (routeNo) {
                case "2":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "3":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "4":
                    typeIndex = 6;
                    name = "김해";
                    break;
                case "5":
                    typeIndex = 1;
                    name = "좌석";
                    break;
                case "6":
                    typeIndex = 0;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("32")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "2":
                    typeIndex = 8;
                    name = "좌석";
                    break;
            }
        } else if (jallaLinType.equals("33")) {
            switch (routeNo) {
                case "12":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "13":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "14":
                    typeIndex = 1;
                    name = "좌석";
                    break;
            }
        } else if (jallaLinType.equals("34")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "2":
                    typeIndex = 1;
                    name = "좌석";
                    break;
            }
        } else if (jallaLinType.equals("35")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "2":
                    typeIndex = 1;
                    name = "좌석";
                    break;
            }
        } else if (jallaLinType.equals("36")) {
            switch (routeNo) {
                case "3":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "4":
                    typeIndex = 1;
                    name = "좌석";
                    break;
            }
        } else if (jallaLinType.equals("37")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("39")) {
            // Route "3" gives index 8, "셔틀". Route "1" gives index 5, "광역".
            switch (routeNo) {
                case "0":
                    typeIndex = 2;
                    name = "일반";
                    break;
                case "1":
                    typeIndex = 5;
                    name = "광역";
                    break;
                case "2":
                    typeIndex = 3;
                    name = "순환";
                    break;
                case "3":
                    typeIndex = 8;
                    name = "셔틀";
                    break;
            }
        } else if (jallaLinType.equals("40")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("42")) {
            switch (routeNo) {
                case "2":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("43")) {
            switch (routeNo) {
                case "0":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("44")) {
            // Route "4" gives index 9, the pink entry in all three colour tables. Route "6" gives
            // index 0.
            switch (routeNo) {
                case "1":
                    typeIndex = 2;
                    name = "간선";
                    break;
                case "3":
                    typeIndex = 8;
                    name = "순환";
                    break;
                case "2":
                    typeIndex = 3;
                    name = "지선";
                    break;
                case "4":
                    typeIndex = 9;
                    name = "낭만";
                    break;
                case "5":
                    typeIndex = 5;
                    name = "시계외";
                    break;
                case "6":
                    typeIndex = 0;
                    name = "무안군";
                    break;
            }
        } else if (jallaLinType.equals("45")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "23":
                    typeIndex = 2;
                    name = "농어촌";
                    break;
            }
        } else if (jallaLinType.equals("46")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "농어촌";
                    break;
            }
        } else if (jallaLinType.equals("47") || jallaLinType.equals("70")
                || jallaLinType.equals("71") || jallaLinType.equals("72") || jallaLinType.equals("73")
                || jallaLinType.equals("109")) {
            // Types "70" and "109" are matched by this branch because the chain stops at the first
            // match. For them, route "13" gives 3 with "일반", "23" gives 2 with "농어촌", and route
            // "1" keeps the defaults.
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "23":
                    typeIndex = 2;
                    name = "농어촌";
                    break;
            }
        } else if (jallaLinType.equals("48")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("49")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "30":
                    typeIndex = 4;
                    name = "마을";
                    break;
            }
        } else if (jallaLinType.equals("50")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("51")) {
            switch (routeNo) {
                case "13":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "43":
                    typeIndex = 8;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("65")) {
            switch (routeNo) {
                case "1":
                    typeIndex = 3;
                    name = "일반";
                    break;
                case "2":
                    typeIndex = 1;
                    name = "좌석";
                    break;
            }
        } else if (jallaLinType.equals("64") || jallaLinType.equals("67") || jallaLinType.equals("68") || jallaLinType.equals("70")
                || jallaLinType.equals("78") || jallaLinType.equals("79") || jallaLinType.equals("80") || jallaLinType.equals("81")
                || jallaLinType.equals("82") || jallaLinType.equals("83") || jallaLinType.equals("88") || jallaLinType.equals("89")
                || jallaLinType.equals("90") || jallaLinType.equals("91") || jallaLinType.equals("92") || jallaLinType.equals("93")
                || jallaLinType.equals("94") || jallaLinType.equals("95") || jallaLinType.equals("96") || jallaLinType.equals("97")
                || jallaLinType.equals("98") || jallaLinType.equals("99") || jallaLinType.equals("100") || jallaLinType.equals("101")
                || jallaLinType.equals("102") || jallaLinType.equals("103") || jallaLinType.equals("104") || jallaLinType.equals("105")
                || jallaLinType.equals("106") || jallaLinType.equals("107") || jallaLinType.equals("108") || jallaLinType.equals("109")
                || jallaLinType.equals("110") || jallaLinType.equals("112") || jallaLinType.equals("113")) {
            // Every type listed in this condition shares one rule: route "1" gives index 2, "농어촌",
            // and any other route keeps the defaults.
            switch (routeNo) {
                case "1":
                    typeIndex = 2;
                    name = "농어촌";
                    break;
            }
        } else if (jallaLinType.equals("69")) {
            // Route "1" gives index 2, "농어촌", and route "2" gives index 3, "일반".
            switch (routeNo) {
                case "1":
                    typeIndex = 2;
                    name = "농어촌";
                    break;
                case "2":
                    typeIndex = 3;
                    name = "일반";
                    break;
            }
        } else if (jallaLinType.equals("116")) {
            // The only route for this type gives index 9 with "일반".
            switch (routeNo) {
                case "1":
                    typeIndex = 9;
                    name = "일반";
                    break;
            }
        }

        // Both fields are written together, only at the end and only when no exception occurred
        // earlier. A type with no branch, such as "21", still reaches this point and stores the
        // defaults 3 and "일반", replacing the previous route's values.
        this.typeIndex = typeIndex;
        this.typeName = name;
    }
}
