/*
 * Shows the network error toast and prints the exception, but only when a context is given.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;

import com.tornero.peopledeputies.R;

public class NetworkErrorHandler {

    public static void reportNetworkError(Context context, Exception e) {
        if (context != null) {
            ToastUtils.showToastRes(context, R.string.network_error);
            e.printStackTrace();
        }
    }

}
