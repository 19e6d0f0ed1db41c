package app.region;

import retrofit2.Call;

import na.f_2;

/**
 * 레프로핏 사용
 */

public interface SettingService {

    /**
     * Each path is resolved against the base URL of the Retrofit instance that creates this
     * service.
     */
    @f_2("bus_data/setting/version.json")
    Call<VersionResponse> getVersion();

    @f_2("bus_data/setting/notice.json")
    Call<NoticeResponse> getNotices();

    @f_2("bus_data/setting/notice_first.json")
    Call<NoticeItem> getFirstNotice();

}
