/*
 * Opens one OkHttp WebSocket per connect() call and relays each callback to the listener by
 * posting it to the main looper, which keeps the events in order and on one thread. send() and
 * close() act on the last socket that connect() created.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import app.model.SevenPartLabel;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A WebSocket on okhttp: the listener hears each event on the main thread; send() writes a
 * SevenPartLabel as one JSON text frame.
 */
public class SocketClient {

    public interface SocketListener {
        void onOpen();
        void onMessage(String text);
        void onClosing(int code, String reason);
        void onClosed(int code, String reason);
        void onError(Throwable error);
        void onFrame(ByteString frame);
    }

    /**
     * One client is shared by every instance, so all sockets reuse its connection pool and
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final SocketListener listener;
    private WebSocket socket;

    public SocketClient(String url, SocketListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void connect() {
        // Calling connect() again replaces the field without closing the earlier socket.
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) { main.post(listener::onOpen); }
            @Override public void onMessage(WebSocket ws, String text) { main.post(() -> listener.onMessage(text)); }
            @Override public void onMessage(WebSocket ws, ByteString bytes) { main.post(() -> listener.onFrame(bytes)); }
            @Override public void onClosing(WebSocket ws, int code, String reason) { main.post(() -> listener.onClosing(code, reason)); }
            @Override public void onClosed(WebSocket ws, int code, String reason) { main.post(() -> listener.onClosed(code, reason)); }
            // The failed response, if any, is dropped; only the throwable reaches the listener.
            @Override public void onFailure(WebSocket ws, Throwable t, Response response) { main.post(() -> listener.onError(t)); }
        });
    }

    public void send(SevenPartLabel label) {
        // Needs connect() first: before that, socket is null and this throws NullPointerException.
        socket.send(new Gson().toJson(label));
    }

    public void close(int code, String reason) {
        // Before connect() this does nothing.
        if (socket != null) socket.close(code, reason);
    }
}
