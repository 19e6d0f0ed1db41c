/*
 * Static helpers for an Android app: they clean strings that may be null or the literal "null",
 * slice and rewrap bracketed text, format Korean minute/second and HHmm times, bucket crowd
 * counts, format distances and build bounding boxes, draw text on bitmaps, check connectivity, and
 * assemble an HTML status label. Many string helpers first pass input through emptyIfNull or
 * emptyIfZeroOrNull, so null and "null" behave like empty. Most parsing helpers catch exceptions
 * and fall back to "" or 0. The only shared state is the lazily cached connectivityManager field.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 애플리케이션 공통 유틸리티.
 * <p>
 * UI 변환/문자열 포맷/거리 계산 등을 한곳으로 모은다.
 */
public abstract class AppUtils {

    /**
     * Whitespace-only text counts as non-empty here, so "  " returns false.
     */
    public static boolean isNullOrEmpty(final CharSequence target) {
        return target == null || target.length() == 0;
    }

    public static String safeToString(Object value) {
        // Blank text and the exact text "null" become "", and anything else is trimmed, e.g. "  ab
        // " gives "ab".
        String result = ((value == null || value.toString().trim().length() == 0 || value.toString().equals("null")) ? "" : value.toString());
        result = result.trim();
        return result;
    }

    /**
     * Only an exact, case-sensitive "null" is blanked, and other values come back untrimmed, so "
     * null" is returned unchanged.
     */
    public static String emptyIfNull(String value) {
        if (value == null) {
            return "";
        } else if (value.equals("")) {
            return "";
        } else if (value.equals("null")) {
            return "";
        }

        return value;
    }

    public static String emptyIfZeroOrNull(String value) {
        if (value == null) {
            return "";
        } else if (value.equals("")) {
            return "";
        } else if (value.equals("null")) {
            return "";
        } else if (value.replaceAll("0", "").length() > 0) {
            return value;
        }

        return "";
    }

    /**
     * Returns the text before the first '[', e.g. "Stop[2]" gives "Stop". Null is treated as
     * empty.
     */
    public static String beforeBracket(String value) {
        if (value == null) {
            value = "";
        }

        try {
            if (value.indexOf("[") > -1) {
                return value.substring(0, value.indexOf("["));
            } else {
                return value;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as beforeBracket but cuts at the first '(', e.g. "Stop(A)" gives "Stop".
     */
    public static String beforeParen(String value) {
        if (value == null) {
            value = "";
        }

        try {
            if (value.indexOf("(") > -1) {
                return value.substring(0, value.indexOf("("));
            } else {
                return value;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * [...] 대괄호 안의 내용 반환.
     */
    public static String extractBracketContent(String value) {
        try {
            value = emptyIfNull(value);

            // Uses the first '[' and the first ']'. If ']' comes first, as in "]a[", substring
            // throws and the catch returns "".
            if (value.indexOf("[") > -1 && value.indexOf("]") > -1) {
                return value.substring(value.indexOf("[") + 1, value.indexOf("]"));
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    /**
     * (...) 괄호 안의 내용 반환.
     */
    public static String extractParenContent(String value) {
        try {
            value = emptyIfNull(value);

            // Same rule with parentheses: "(x)y" gives "x", and ")a(" falls into the catch and
            // gives "".
            if (value.indexOf("(") > -1 && value.indexOf(")") > -1) {
                return value.substring(value.indexOf("(") + 1, value.indexOf(")"));
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    /**
     * [text] 또는 (text) 형태를 type ("biggaro"=대괄호, "garo"=소괄호) 에 따라 재래핑.
     */
    public static String wrapByType(String value, String type) {
        // type is only read when value is non-empty. Any type other than the two known ones yields
        // "".
        value = emptyIfNull(value);

        if (value.length() > 0) {
            if (type.equals("biggaro")) {
                return ("[" + value + "]");
            } else if (type.equals("garo")) {
                return ("(" + value + ")");
            }
        }

        return "";
    }

    /**
     * 초 단위 정수 → "M분 S초" 형태로 변환.
     */
    public static String formatMinSec(String value) {
        String result = "";

        try {
            // Splits seconds into minutes and remainder, e.g. "125" gives "2분 5초", "60" gives
            // "1분", "5" gives "5초". Zero, negative values (sec is negative under %) and
            // non-numeric text all give "".
            int num = Integer.parseInt(value);

            int min = num / 60;
            int sec = num % 60;

            if (min > 0) {
                result = Integer.toString(min) + "분";
            }
            if (min > 0 && sec > 0) {
                result += " ";
            }
            if (sec > 0) {
                result += (Integer.toString(sec) + "초");
            }
        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    /**
     * 값이 있을 때만 초 단위 정수 → "M분 S초" 형태로 변환.
     */
    public static String formatMinSecIfPresent(String value) {
        String result = "";

        try {
            // Unlike formatMinSec, null, "" and "null" skip parsing entirely; otherwise the same
            // split applies and a parse failure leaves "".
            if (emptyIfNull(value).length() > 0) {
                int num = Integer.parseInt(value);

                int min = num / 60;
                int sec = num % 60;

                if (min > 0) {
                    result = Integer.toString(min) + "분";
                }
                if (min > 0 && sec > 0) {
                    result += " ";
                }
                if (sec > 0) {
                    result += (Integer.toString(sec) + "초");
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * "N-M" 또는 "N" → 첫 정수 추출. 정수가 없으면 0.
     */
    public static int parseLeadingInt(String value) {
        try {
            String target = value;
            // indexOf > 0 keeps a leading '-' from acting as the separator. All non-digits are
            // then dropped, so "12-15" gives 12, "-3" gives 3 and "a7b" gives 7. Null input or a
            // number too large for int ends in the catch and returns 0.
            if (value.indexOf("-") > 0) {
                target = value.substring(0, value.indexOf("-"));
            }
            target = target.replaceAll("[^0-9]", "");
            if (target.length() > 0) {
                return Integer.parseInt(target);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * null, "null" 또는 빈 문자열이면 "0", 그 외는 trim.
     */
    public static String trimOrZero(String value) {
        // Whitespace-only input is not mapped to "0": "  " trims to "".
        if (value == null || value.equals("null") || value.equals("")) {
            value = "0";
        }
        return value.trim();
    }

    /**
     * 정수 값의 crowding 단계 (1~3). 파싱 실패/0 → 0.
     * <p>
     * 인원 0 명: 0
     * <p>
     * 인원 1~10 명: 3
     * <p>
     * 인원 11~20 명: 2
     * <p>
     * 인원 21 이상: 1
     */
    public static int getCrowdLevel(String value) {
        try {
            // The value is parsed as a double and truncated, so "10.9" counts as 10 and gives
            // level 3. Fewer people means a higher level, and negative counts fall into the <= 10
            // branch and also give 3.
            int person = (int) Double.parseDouble(value);
            if (person == 0) {
                return 0;
            } else if (person <= 10) {
                return 3;
            } else if (person > 10 && person <= 20) {
                return 2;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * interval 에 따른 crowding 단계 (1~3). 그 외 / 파싱 실패 → 0.
     */
    public static int getLevelForInterval(String value, String interval) {
        try {
            int person = (int) Double.parseDouble(value);
            // Only interval "30" is bucketed, e.g. "14.5" gives 3, "29" gives 2, "30" gives 1. Any
            // other interval, a null interval or an unparsable value returns 0.
            if (interval.equals("30")) {
                if (person < 15) {
                    return 3;
                } else if (person >= 15 && person < 30) {
                    return 2;
                } else {
                    return 1;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * 비트맵 위에 텍스트를 그려서 새로운 비트맵 반환.
     * <p>
     * txt 의 폭이 비트맵 폭을 초과하면 자동 축소.
     */
    public static Bitmap drawTextOnBitmap(Activity activity, int gResId, String txt) {
        // A Canvas can only draw on a mutable bitmap, so the decoded resource is copied as a
        // mutable ARGB_8888 bitmap before drawing.
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), gResId);
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(dpToPx(activity, 10));

        Rect bounds = new Rect();
        // Text width is measured at 10dp. If it comes within 4px of the bitmap width, the size
        // drops to 7dp without being measured again.
        p.getTextBounds(txt, 0, txt.length(), bounds);

        Canvas canvas = new Canvas(bm);
        int x = bounds.width();
        if (x >= canvas.getWidth() - 4) {
            p.setTextSize(dpToPx(activity, 7));
        }

        // ascent is negative and descent positive, so subtracting their half-sum from the half
        // height centres the glyphs vertically. With CENTER alignment, x is the horizontal
        // midpoint shifted 2px left.
        float y = ((canvas.getHeight() / 2) - (p.descent() + p.ascent()) / 2f);
        canvas.drawText(txt, canvas.getWidth() / 2 - 2, (int) y, p);

        return bm;
    }

    /**
     * "X분 Y초" 또는 "곧 도착" → 초 단위 정수.
     * <p>
     * 파싱 실패: 0 / "곧 도착": 1 / 그 외: 10000
     */
    public static int parseArrivalSeconds(String name) {
        try {
            int arrivalSec = 0;

            // "3분 20초" gives 3*60+20 = 200, "5분" gives 300, text containing "곧 도착" gives 1, and
            // any other text without 분 gives 10000. Non-numeric minutes such as "약3분", or null
            // input, end in the catch and give 0.
            if (name.indexOf("분") >= 0) {
                arrivalSec = Integer.parseInt(name.substring(0, name.indexOf("분")).trim()) * 60;

                if (name.indexOf("초") >= 0) {
                    // Seconds are read from the text between 분 and 초.
                    int sec = Integer.parseInt(name.substring(name.indexOf("분") + 1, name.indexOf("초")).trim());
                    arrivalSec += sec;
                }
            } else {
                String tmp = name.trim();
                if (tmp.indexOf("곧 도착") >= 0) {
                    arrivalSec = 1;
                } else {
                    arrivalSec = 10000;
                }
            }

            return arrivalSec;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 네트워크 연결 여부 확인에 쓰는 ConnectivityManager (최초 호출 시 생성).
     */
    public static ConnectivityManager connectivityManager;

    /**
     * The manager is fetched from the first context passed in and reused on every later call. The
     * method returns false when there is no active network or anything throws.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * dp → px (rounded).
     */
    public static int dpToPxRounded(Context context, float dp) {
        // Math.round rounds half up, e.g. 10dp at density 2.625 gives 26.25 and then 26.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * dp → px (0.5 를 더한 뒤 정수 변환).
     */
    public static int dpToPx(Activity activity, int dp) {
        // Adding 0.5 and truncating matches rounding for positive dp, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 and then 5.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 위도/경도 기준 bounding box [latMin, lonMin, latMax, lonMax].
     */
    public static double[] boundingBox(double lat, double lon, int meter) {
        // Converts the radius from meters to degrees: km per degree of longitude shrinks with
        // cos(lat), so the longitude half-width grows toward the poles. The latitude half-height
        // uses 110.574235 km per degree, e.g. 1000 m gives about 0.00904 degrees.
        double deltaDegLat = 110.572833;
        double deltaDegLon = deltaDegLat * Math.cos(Math.toRadians(lat));
        double deltaMeterLat = meter / 1000.0 / 110.574235;
        double deltaMeterLon = meter / 1000.0 / deltaDegLon;
        return new double[]{lat - deltaMeterLat, lon - deltaMeterLon, lat + deltaMeterLat, lon + deltaMeterLon};
    }

    /**
     * km 단위 거리를 "Xm" 또는 "X.XXKm" 형태로 변환.
     */
    public static String formatDistanceKm(Double distanceKm) {
        // The argument must be non-null, because the comparison unboxes it. Under 1 km it is shown
        // in whole meters, e.g. 0.4567 gives "457m". Otherwise it is rounded to two decimals
        // without padding, e.g. 1.2345 gives "1.23Km" and 2.0 gives "2.0Km".
        if (distanceKm < 1) {
            return Integer.toString((int) Math.round(distanceKm * 1000)) + "m";
        }

        double factor = Math.pow(10, 2);
        String formatted = Double.toString(Math.round(distanceKm * factor) / factor);
        return formatted + "Km";
    }

    /**
     * 미터 단위 거리를 "X.Xkm" 또는 "Xm" 형태로 변환.
     */
    public static String formatDistanceMeters(double meters) {
        // Values under 1000 are rounded, so 999.6 gives "1000m".
        if (meters < 1000) {
            return Integer.toString((int) Math.round(meters)) + "m";
        }
        // Kilometers are truncated to one decimal, not rounded: 1999 gives 19.99, then 19, then
        // "1.9km".
        return Double.toString((int) (meters / 1000 * 10) / 10.0) + "km";
    }

    /**
     * 두 좌표 사이의 미터 단위 거리 (android.location.Location API 사용).
     */
    public static float distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        // The provider string is left empty because only the coordinates feed distanceTo, which
        // returns meters.
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lon1);
        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lon2);
        return loc1.distanceTo(loc2);
    }

    /**
     * 현재 시각 HHmm 포맷 (예: "0930").
     */
    public static String currentTimeHHmm() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // Uses the device's default time zone and locale, e.g. 9:30 local time gives "0930".
        return new SimpleDateFormat("HHmm").format(cal.getTime());
    }

    /**
     * 시간 형식 "HHmm" → "HH:mm". 파싱 실패 시 빈 문자열.
     */
    public static String formatHhMm(String sFormatTime) {
        // "정보없음" gives "". A three-character value is left-padded, so "930" gives "09:30". Other
        // lengths give "", and characters are not checked to be digits.
        if (sFormatTime.equals("정보없음")) {
            return "";
        }

        if (sFormatTime.length() == 4) {
            return sFormatTime.substring(0, 2) + ":" + sFormatTime.substring(2, 4);
        } else if (sFormatTime.length() == 3) {
            sFormatTime = "0" + sFormatTime;
            return sFormatTime.substring(0, 2) + ":" + sFormatTime.substring(2, 4);
        } else {
            return "";
        }
    }

    /**
     * 시간 형식 "HHmm" → "HH시mm분". 파싱 실패 시 빈 문자열.
     */
    public static String formatKoreanTime(String sFormatTime) {
        // Same padding as formatHhMm, e.g. "930" gives "09시30분", but "정보없음" is not special-cased
        // and simply falls to "" by length.
        if (sFormatTime.length() == 4) {
            return sFormatTime.substring(0, 2) + "시" + sFormatTime.substring(2, 4) + "분";
        } else if (sFormatTime.length() == 3) {
            sFormatTime = "0" + sFormatTime;
            return sFormatTime.substring(0, 2) + "시" + sFormatTime.substring(2, 4) + "분";
        } else {
            return "";
        }
    }

    /**
     * 시간 구간 포맷 (시작~끝). 동일하면 한쪽만 반환.
     */
    public static String formatTimeRange(String sBgnTime, String sEndTime) {
        sBgnTime = emptyIfNull(sBgnTime);
        sEndTime = emptyIfNull(sEndTime);

        // Zero-like times are blanked first, and an end equal to the start is dropped. Each side
        // is then kept only if longer than 3 characters, e.g. ("09:00","18:00") gives
        // "09:00~18:00", ("0900","0900") gives "0900", and "900" is discarded.
        if (sBgnTime.equals("00:00") || sBgnTime.equals("00") || sBgnTime.equals("0")) {
            sBgnTime = "";
        }
        if (sEndTime.equals("00:00") || sEndTime.equals("00") || sEndTime.equals("0")) {
            sEndTime = "";
        }
        if (sBgnTime.equals(sEndTime)) {
            sEndTime = "";
        }

        String result = "";

        if (sBgnTime.length() > 3) {
            result = sBgnTime;
        }
        if (sBgnTime.length() > 3 && sEndTime.length() > 3) {
            result += "~";
        }
        if (sEndTime.length() > 3) {
            result += sEndTime;
        }

        return result;
    }

    /**
     * 방면 정보 보강: "X 방면".
     */
    public static String appendDirection(String sDirectionInfo) {
        // "시청" gives "시청 방면", while null, "" and "null" give "".
        sDirectionInfo = emptyIfNull(sDirectionInfo);

        if (sDirectionInfo.length() > 0) {
            sDirectionInfo += " 방면";
        } else {
            sDirectionInfo = "";
        }

        return sDirectionInfo;
    }

    /**
     * 객차수 + 방면 정보를 묶음 생성. 둘 다 있으면 "객차수 l 방면".
     */
    public static String combineDirectionInfo(String sCureFrmtNm, String sDirectionInfo) {
        // A car count made only of zeros is hidden, e.g. ("10","X") gives "10 l X 방면" and
        // ("0","X") gives "X 방면".
        sCureFrmtNm = emptyIfZeroOrNull(sCureFrmtNm);

        sDirectionInfo = emptyIfNull(sDirectionInfo);

        String result = "";
        if (sCureFrmtNm.length() > 0) {
            result += sCureFrmtNm;
        }
        if (sCureFrmtNm.length() > 0 && sDirectionInfo.length() > 0) {
            result += " l ";
        }
        if (sDirectionInfo.length() > 0) {
            result += (sDirectionInfo + " 방면");
        }

        return result;
    }

    /**
     * 버스 정보 보강: 둘 다 있으면 두 칸 공백으로 잇고, 두 번째 값 뒤에 "버스" 를 붙인다.
     */
    public static String combineBusInfo(String sCureFrmtNm, String sDirectionInfo) {
        // ("A","B") gives "A  B버스", and a zero-only first value leaves just "B버스".
        sCureFrmtNm = emptyIfZeroOrNull(sCureFrmtNm);

        sDirectionInfo = emptyIfNull(sDirectionInfo);

        String result = "";
        if (sCureFrmtNm.length() > 0) {
            result += sCureFrmtNm;
        }
        if (sCureFrmtNm.length() > 0 && sDirectionInfo.length() > 0) {
            result += "  ";
        }
        if (sDirectionInfo.length() > 0) {
            result += (sDirectionInfo + "버스");
        }

        return result;
    }

    /**
     * 리스트 위치 결정.
     * <p>
     * 위치가 전체 데이터 개수의 절반보다 크면 "NEXT_TOP", 그 외 또는 파싱 실패 시 "BOTTOM" 을 반환한다.
     *
     * @param totalCnt  전체 데이터 개수
     * @param sPosCd    현재 위치 코드
     *
     * @return String   위치 (NEXT_TOP 또는 BOTTOM)
     */
    public static String getListPosition(String totalCnt, String sPosCd) {
        // A position strictly past half the total moves to NEXT_TOP, e.g. total "10" with position
        // "6" gives NEXT_TOP, while "5" or unparsable input gives BOTTOM.
        try {
            double totalCount = Double.parseDouble(totalCnt);
            double posCd = Double.parseDouble(sPosCd);

            if (posCd > totalCount / 2) {
                return "NEXT_TOP";
            }
        } catch (Exception e) {
            return "BOTTOM";
        }
        return "BOTTOM";
    }

    /**
     * fStatus, sScheduleTm, nextStTm 을 font 태그로 묶은 HTML 문자열 생성.
     * <p>
     * fPredict 가 있으면 앞에 붙인다.
     */
    public static String buildStatusHtml(String subwayLine, String trnCd, String fPredict, String fStatus, String sScheduleTm, String nextStTm) {
        // Built from up to three parts in order: the green 저상 marker, then either the orange
        // schedule value or, only if the schedule is empty, the blue next-station time, with the
        // predict text placed before everything. If a null argument is dereferenced, whatever was
        // built so far is returned.
        String fDelay = "";

        try {
            if (fStatus.equals("저상")) {
                fDelay += "<font color=#226f54>저상</font>";
            }

            // On line "2", an empty schedule with one of these train codes becomes "0", so it
            // renders as "0석". For example, fStatus "저상" with trnCd "11" gives "<font
            // color=#226f54>저상</font> <font color=#E65100>0석</font>".
            if (subwayLine.equals("2") && sScheduleTm.equals("")) {
                if (trnCd.equals("11") || trnCd.equals("12") ||
                    trnCd.equals("14") || trnCd.equals("16") ||
                    trnCd.equals("21") || trnCd.equals("22")) {
                    sScheduleTm = "0";
                }
            }

            if (sScheduleTm.length() > 0) {
                if (fDelay.length() > 0) {
                    fDelay += " ";
                }

                // Line "3" shows the schedule value without the 석 suffix.
                if (subwayLine.equals("3")) {
                    fDelay += ("<font color=#E65100>" + sScheduleTm + "</font>");
                } else {
                    fDelay += ("<font color=#E65100>" + sScheduleTm + "석</font>");
                }
            } else if (nextStTm.length() > 0) {
                if (fDelay.length() > 0) {
                    fDelay += " ";
                }
                fDelay += ("<font color=blue>" + nextStTm + "</font>");
            }

            if (fPredict.length() > 0) {
                // When fDelay is still empty, the result is the predict text followed by a
                // trailing space.
                fDelay = fPredict + " " + fDelay;
            }
        } catch (Exception e) {
            return fDelay;
        }

        return fDelay;
    }
}
