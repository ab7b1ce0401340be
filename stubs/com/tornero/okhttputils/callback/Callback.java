// Replacement for the maker's HTTP helper library, on okhttp3: only the members the app calls.
package com.tornero.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of one request. parseNetworkResponse runs on the OkHttp worker thread;
 * onError, onResponse and inProgress run on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Turns a successful (2xx) response into the result handed to onResponse. An exception thrown
     * here is reported through onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Download progress: progress is a fraction from 0 to 1 of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
