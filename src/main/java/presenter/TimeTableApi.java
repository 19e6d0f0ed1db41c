/*
 * Retrofit declarations of two POST timetable calls. One sends a UlsanPut as the request body; the
 * other form-encodes a string map. Both return the raw ResponseBody, which the caller parses
 * itself.
 */
package presenter;

import java.util.HashMap;

import kr.co.zalvizo.seoul_bus.service.busLocation.bean.UlsanPut;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** City timetable APIs: area08_01 (BusTimeTableTab, same endpoint as BusRouteApi.postUlsanList) and area07_01 (LineTimeTableTab). */
public interface TimeTableApi {
    @POST("mpng/getList.json")
    Call<ResponseBody> getBusTimeInfo(@Body UlsanPut param);

    @FormUrlEncoded
    @POST("getLineTimeTable")
    Call<ResponseBody> getLineTimeTable(@FieldMap HashMap<String, String> param);
}
