/*
 * Retrofit interface with three GET calls for JSON files under bus_data/setting, resolved against
 * the base URL of the Retrofit instance that builds it.
 */
package app.region;

import retrofit2.Call;

import retrofit2.http.GET;

/**
 * 레프로핏 사용
 */

public interface SettingService {

    @GET("bus_data/setting/version.json")
    Call<VersionResponse> getVersion();

    @GET("bus_data/setting/notice.json")
    Call<NoticeResponse> getNotices();

    @GET("bus_data/setting/notice_first.json")
    Call<NoticeItem> getFirstNotice();

}
