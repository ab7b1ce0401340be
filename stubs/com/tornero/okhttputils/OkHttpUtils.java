// Replacement for the maker's HTTP helper library, on okhttp3: only the members the app calls.
package com.tornero.okhttputils;

import com.tornero.okhttputils.builder.GetBuilder;
import com.tornero.okhttputils.builder.PostFormBuilder;

/**
 * Entry point for building requests. Every request built here runs on one shared OkHttpClient
 * (see RequestCall) and reports to its Callback on the main thread.
 */
public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /**
     * Starts a POST: a url-encoded form, or a multipart form once a file is added.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Starts a GET whose params are sent as query parameters.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
