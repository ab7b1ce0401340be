/*
 * Dialog whose only content is a spinning ProgressBar, styled by the theme resource passed in.
 */
package com.tornero.peopledeputies.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求进行中的等待框
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
    }
}
