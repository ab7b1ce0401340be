// Replacement for the maker's HTTP helper library, on okhttp3: only the members the app calls.
package com.tornero.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.tornero.okhttputils.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request, ready to run. execute() enqueues it on the shared OkHttpClient; the
 * callback's parseNetworkResponse runs on the OkHttp worker thread, and onError / onResponse are
 * posted to the main thread. The request id passed to the callback is always 0.
 */
public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final int REQUEST_ID = 0;

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;
    private volatile Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Connect timeout in milliseconds for this request only.
     */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * Read timeout in milliseconds for this request only.
     */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * Sends the request asynchronously. A transport failure, a cancelled call, a non-2xx reply and
     * an exception from parseNetworkResponse all end in callback.onError; otherwise the parsed
     * result goes to callback.onResponse. The response is always closed.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = CLIENT;
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder builder = CLIENT.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(mainHandler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        postError(mainHandler, callback, call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        postError(mainHandler, callback, call,
                                new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, REQUEST_ID);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, REQUEST_ID);
                        }
                    });
                } catch (Exception e) {
                    postError(mainHandler, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels the underlying call if it was started; its callback then gets onError.
     */
    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private static void postError(Handler mainHandler, final Callback<?> callback, final Call call,
                                  final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, REQUEST_ID);
            }
        });
    }
}
