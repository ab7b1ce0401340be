/*
 * Shows a two-button confirmation dialog whose answer is reported through a
 * DownloadProgressListener. Confirm reports 1, cancel reports 0, and either button then cancels
 * the dialog. The views are inflated in the constructor, so setTitle and setInfo can be chained
 * right after construction.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.utils.updateapp.DownloadProgressListener;

public class ConfirmUpdateDialog extends Dialog {
    private TextView confirmView, cancelView;
    private TextView titleView, infoView;
    
    /**
     * Receives 1 or 0 from the buttons through onProgress, not an actual download progress.
     */
    DownloadProgressListener callback;

    public ConfirmUpdateDialog(Context context,DownloadProgressListener callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        initView();
    }
    
 
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_update, null);
        confirmView = (TextView) view.findViewById(R.id.dialog_confirm_sure);
        cancelView = (TextView) view.findViewById(R.id.dialog_confirm_cancle);
        titleView = (TextView) view.findViewById(R.id.dialog_confirm_title);
        infoView = (TextView) view.findViewById(R.id.dialog_confirm_info);


        confirmView.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The answer is reported before cancel(), and cancel() also runs any cancel
				// listener set on the dialog.
				callback.onProgress(1);
                cancel();
			}
		});
        
        cancelView.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onProgress(0);
                cancel();
			}
		});
        
        super.setContentView(view);
    }

    /**
     * Overloads Dialog.setTitle for String arguments: it sets the inflated title view's text, not
     * the window title, and returns the dialog for chaining.
     */
    public ConfirmUpdateDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public ConfirmUpdateDialog setInfo(String text){
        infoView.setText(text);
        return this;
    }

}
