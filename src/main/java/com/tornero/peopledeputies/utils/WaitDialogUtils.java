package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.view.WaitDialog;

public class WaitDialogUtils {
	/**
	 * Holds only the most recently shown dialog. Each show call first dismisses the one held, so
	 * at most one is showing and dismissWaitDialog closes it.
	 */
	private static WaitDialog waitDialog;

	public static void showWaitDialog(Context context) {
		dismissWaitDialog(context);
		waitDialog = new WaitDialog(context, R.style.WaitDialog);
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.show();
	}

	public static void showWaitDialogWithCancel(Context context, DialogInterface.OnCancelListener onCancelListener) {
		dismissWaitDialog(context);
		waitDialog = new WaitDialog(context, R.style.WaitDialog);
		waitDialog.setCanceledOnTouchOutside(false);
		if (onCancelListener != null) {
			waitDialog.setOnCancelListener(onCancelListener);
		}
		waitDialog.show();
	}

	public static void showWaitDialogSimple(Context context) {
		dismissWaitDialog(context);
		waitDialog = new WaitDialog(context, R.style.WaitDialog);
		waitDialog.show();
	}

	/**
	 * The context argument is unused. With no dialog held this does nothing, so calling it
	 * repeatedly is allowed.
	 */
	public static void dismissWaitDialog(Context context) {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}
}
