package app.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GET of url?params off the main thread; the body or the error is handed back on the main thread.
 * A bad url throws at once.
 */
public class HttpCallbackClient {
    public interface StringCallback {
        void onSuccess(String body);
        void onError(Exception e);
    }

    private static final OkHttpClient client = new OkHttpClient();

    public static void request(String url, String params, StringCallback cb) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url + "?" + params).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    IOException err = new IOException("HTTP " + response.code());
                    main.post(() -> cb.onError(err));
                    return;
                }
                main.post(() -> cb.onSuccess(body));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> cb.onError(e));
            }
        });
    }
}
