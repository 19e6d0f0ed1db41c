package app.network;

import retrofit2.Retrofit;

/**
 * Builds a Retrofit on one base URL (which must end in "/"). No converter: every reply is a ResponseBody.
 */
public class RetrofitFactory {
    private final String baseUrl;

    public RetrofitFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Retrofit build() {
        return new Retrofit.Builder().baseUrl(baseUrl).build();
    }
}
