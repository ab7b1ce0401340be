/*
 * Shows a two-button confirmation and reports the choice through ConfirmCallback. The setters
 * chain and must be called before the dialog is shown, because onCreateDialog reads title and
 * content only when it builds the AlertDialog. Each way of closing the dialog reports exactly one
 * callback.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 二次确认对话框：确定 calls onConfirm, 取消 (and back or a touch outside) calls onCancel. Title,
 * content and callback are set by the setters, so they are not kept when the fragment is
 * re-created.
 */
public class SecondConfirmDialog extends DialogFragment {

    private String title;

    private String content;

    private ConfirmCallback callback;

    /**
     * Returns this so the calls can be chained, e.g. new
     * SecondConfirmDialog().setTitle(t).setContent(c).setCallback(cb).
     */
    public SecondConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SecondConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public SecondConfirmDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, both buttons just close the dialog.
                        if (callback != null)
                            callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog buttons dismiss the dialog rather than cancel it, so this
                        // path does not also reach onCancel below and 取消 is not reported twice.
                        if (callback != null)
                            callback.onCancel();
                    }
                })
                .create();
    }

    /**
     * Back or a touch outside counts as 取消.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null)
            callback.onCancel();
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
