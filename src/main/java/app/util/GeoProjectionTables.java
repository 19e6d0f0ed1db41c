/*
 * Holds parameter sets for five map grids in parallel static arrays, all indexed 0 to 4 in the
 * order set up below. The static initializer derives each grid's eccentricities and origin
 * meridian distance once, using the four arcCoefficient methods and meridianArcLength, which also
 * accept other latitudes. distanceBetween stands apart and gives the great-circle distance between
 * two GeoPoints in kilometres. The arrays are public and mutable, but the derived ones are
 * computed only at class load, so later edits to the axes are not reflected.
 */
package app.util;

/**
 * 한국 지도에서 사용되는 격자 정보
 */
public abstract class GeoProjectionTables {

    /**
     * Each table below except datumShift has five slots, one per grid index.
     */
    public static double[] scaleFactor; //축척 계수
    public static double[] centralMeridian; //모든 격자의 경선 중심선
    public static double[] originLatitude; //모든 격자의 위도 기준선 위도
    public static double[] falseEasting; //격자의 원점 설정
    public static double[] falseNorthing; //격자의 원점 설정
    /**
     * Has only three entries, and the static initializer's loop does not read them.
     */
    public static double[] datumShift; //측지기준위치간 이동치 (한국기준위치)

    public static double[] semiMajorAxis; //장축

    public static double[] semiMinorAxis; //단축

    public static double[] meridianDistance; //적도에서 위도 기준선까지의 자오선 호 거리 (m)
    public static double[] arcDistance; //meridianDistance 와 같은 값
    public static double[] eccentricitySquared; // 이심율 제곱
    public static double[] secondEccentricitySquared; //제2 이심율 제곱

    /**
     * The threshold is 0.00001, and every ellipsoid here has e² near 0.0067, so all five flags end
     * up 0.0.
     */
    public static double[] poleFlags; //이심율 제곱이 매우 작으면 1.0 (구체로 취급)

    /**
     * Converts degrees to radians: 180 gives π, and 38 gives about 0.6632, the originLatitude
     * value used below.
     */
    public static double toRadians(double degree) {
        return degree * Math.PI / 180;
    }


    static {
        scaleFactor = new double[5];
        centralMeridian = new double[5];
        originLatitude = new double[5];
        falseEasting = new double[5];
        falseNorthing = new double[5];
        semiMajorAxis = new double[5];
        semiMinorAxis = new double[5];
        poleFlags = new double[5];
        eccentricitySquared = new double[5];
        secondEccentricitySquared = new double[5];
        meridianDistance = new double[5];
        arcDistance = new double[5];
        datumShift = new double[3];

        //세계 측지계 (WGS 84) 기준 원점 격자
        scaleFactor[0] = 1.0;
        centralMeridian[0] = 0.0;
        originLatitude[0] = 0.0;
        falseEasting[0] = 0;
        falseNorthing[0] = 0;
        semiMajorAxis[0] = 6378137.0;
        semiMinorAxis[0] = 6356752.3142;

        //원점 경도 128°, 위도 38° (Bessel 타원체)
        scaleFactor[1] = 0.9999;
        centralMeridian[1] = 2.23402144255274; // 128° (라디안)
        originLatitude[1] = 0.663225115757845; // 38° (라디안)
        falseEasting[1] = 600000;
        falseNorthing[1] = 400000;
        semiMajorAxis[1] = 6377397.155;
        semiMinorAxis[1] = 6356078.963342249;

        //원점 (중부 좌표계)
        scaleFactor[2] = 1.0;
        centralMeridian[2] = 2.21661859489671; // 127°00'10.405" (라디안)
        originLatitude[2] = 0.663225115757845; // 38° (라디안)
        falseEasting[2] = 500000;
        falseNorthing[2] = 200000;
        semiMajorAxis[2] = 6377397.155;
        semiMinorAxis[2] = 6356078.963342249;

        //원점 경도 127°, 위도 38° (WGS 84 타원체)
        scaleFactor[3] = 1.0;
        centralMeridian[3] = 2.2165681500328; // 127° (라디안)
        originLatitude[3] = 0.663225115757845; // 38° (라디안)
        falseEasting[3] = 500000;
        falseNorthing[3] = 200000;
        semiMajorAxis[3] = 6378137.0;
        semiMinorAxis[3] = 6356752.3142;

        //UTM-K
        scaleFactor[4] = 0.9996;
        centralMeridian[4] = 2.22529479629277; // 127.5° (라디안)
        originLatitude[4] = 0.663225115757845; // 38° (라디안)
        falseEasting[4] = 2000000.0;
        falseNorthing[4] = 1000000.0;
        semiMajorAxis[4] = 6378137.0;
        semiMinorAxis[4] = 6356752.314140356;

        //한국기준위치 이동
        datumShift[0] = -146.43;
        datumShift[1] = 507.89;
        datumShift[2] = 681.46;


        for (int i = 0; i < 5; i++) {
            //각 격자의 이심율과 자오선 호 거리 계산
            double axisRatio = semiMinorAxis[i] / semiMajorAxis[i];
            // e² = 1 − (b/a)²; for the Bessel axes of index 1, b/a ≈ 0.996657 gives e² ≈ 0.006674.
            eccentricitySquared[i] = 1.0 - axisRatio * axisRatio;
            // Second eccentricity e'² = e²/(1 − e²), so 0.006674 becomes about 0.006719.
            secondEccentricitySquared[i] = eccentricitySquared[i] / (1.0 - eccentricitySquared[i]);
            poleFlags[i] = eccentricitySquared[i] < 0.00001 ? 1.0 : 0.0;

            // Arc length in metres from the equator to the grid's origin latitude: the unit-radius
            // series is scaled by the semi-major axis.
            meridianDistance[i] = semiMajorAxis[i] * meridianArcLength(arcCoefficientA(eccentricitySquared[i]), arcCoefficientB(eccentricitySquared[i]), arcCoefficientC(eccentricitySquared[i]), arcCoefficientD(eccentricitySquared[i]), originLatitude[i]);
            arcDistance[i] = semiMajorAxis[i] * meridianArcLength(arcCoefficientA(eccentricitySquared[i]), arcCoefficientB(eccentricitySquared[i]), arcCoefficientC(eccentricitySquared[i]), arcCoefficientD(eccentricitySquared[i]), originLatitude[i]);
        }
    }


    /**
     * 두 좌표간의 거리 계산 (km)
     */
    public static double distanceBetween(GeoPoint p1, GeoPoint p2) {
        // Uses the haversine formula on a sphere, so altitude is ignored and the Earth is not
        // treated as an ellipsoid. Two points one degree of latitude apart on the same meridian
        // give a ≈ 7.6e-5 and about 111.3 km.
        double lat1 = toRadians(p1.latitude);
        double lon1 = toRadians(p1.longitude);
        double lat2 = toRadians(p2.latitude);
        double lon2 = toRadians(p2.longitude);

        double dLat = lat2 - lat1;
        double dLon = lon2 - lon1;

        double a = Math.pow(Math.sin(dLat / 2), 2) + (Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2));
        // atan2(√a, √(1 − a)) is half the central angle, so multiplying by the diameter equals 2R
        // times the angle.
        return Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 12753.0; // 12753 = 지구 지름 (km)
    }


    /**
     * Evaluates A·φ − B·sin2φ + C·sin4φ − D·sin6φ with φ in radians; the result is per unit
     * semi-major axis, so callers multiply by it.
     */
    public static double meridianArcLength(double a, double b, double c, double d, double latitude) {
        return (a * latitude) - (b * Math.sin(2.0 * latitude)) + (c * Math.sin(4.0 * latitude)) - (d * Math.sin(6.0 * latitude));
    }

    /**
     * Leading coefficient, just below 1: e² = 0.006674 gives about 0.99833.
     */
    public static double arcCoefficientA(double eccentricitySquared) {
        return 1 - (0.25 * eccentricitySquared * (1 + (eccentricitySquared / 16.0 * (3 + 1.25 * eccentricitySquared))));
    }

    public static double arcCoefficientB(double eccentricitySquared) {
        return 0.375 * eccentricitySquared * (1 + 0.25 * eccentricitySquared * (1 + 0.46875 * eccentricitySquared));
    }

    public static double arcCoefficientC(double eccentricitySquared) {
        return 0.05859375 * eccentricitySquared * eccentricitySquared * (1 + 0.75 * eccentricitySquared);
    }

    public static double arcCoefficientD(double eccentricitySquared) {
        return eccentricitySquared * eccentricitySquared * eccentricitySquared * (35.0 / 3072.0);
    }
}
