/*
 * Shows short toasts, plain or in a yellow custom layout, through one shared Toast so that a new
 * message replaces the one on screen.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tornero.peopledeputies.R;

/**
 * 弹出提示
 */
public class ToastUtils {
    private static Toast currentToast = null;
    private static View customToastView;
    private static Toast defaultToast;

    public static void showToast(Context pContext, String pStr) {
        // Cancelling comes before the checks, so even a null context or empty text dismisses the
        // toast currently showing.
        cancelToast();
        if (pContext == null) {
            return;
        }
        if (TextUtils.isEmpty(pStr)) {
            return;
        }
        // cancelToast has just set currentToast to null, so this check passes and a new toast is
        // made on each call.
        if (currentToast == null) {
            currentToast = Toast.makeText(pContext, pStr, Toast.LENGTH_SHORT);
        }
        currentToast.show();
    }

    public static void showToastRes(Context pContext, int pResId) {
        cancelToast();
        if (pContext == null) {
            return;
        }
        if (currentToast == null) {
            currentToast = Toast.makeText(pContext, pResId, Toast.LENGTH_SHORT);
        }
        currentToast.show();
    }

    public static void showYellowToast(Context pContext, String str) {
        cancelToast();
        if (pContext == null) {
            return;
        }
        if (str == null) return;
        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // layout must contain a TextView with id toast_text.
        customToastView = LayoutInflater.from(pContext).inflate(R.layout.yellow_background_toast, null);
        currentToast = new Toast(pContext);
        currentToast.setView(customToastView);
        TextView text = (TextView) customToastView.findViewById(R.id.toast_text);
        text.setText(str);
        currentToast.show();
    }

    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

}
