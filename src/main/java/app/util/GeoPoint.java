package app.util;

/*
 * 경도 위도 좌표 용 위치 객체
 * */
public class GeoPoint
{
    public double longitude;
    public double latitude;
    public double altitude;

    /**
     * Longitude comes first, then latitude. Altitude always starts at 0.
     */
    public GeoPoint(double lon, double lat) {
        this.longitude = lon;
        this.latitude = lat;
        this.altitude = 0;
    }
}
