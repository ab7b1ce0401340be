/*
 * Asks for a name for a recording and reports it through FileNameCallback. onCreateDialog builds
 * the AlertDialog around its own input view. onStart, which runs once the dialog is shown and its
 * buttons exist, replaces the positive button's click handling so that the dialog closes only for
 * a non-empty name. The callback is a plain field set through setCallback, so it is lost if the
 * fragment is re-created and has to be set again.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.utils.ToastUtils;

/**
 * 录音文件命名：确定 passes the trimmed name (without extension) to onConfirm and closes; an empty
 * name is refused and the dialog stays open. 取消 calls onCancel.
 */
public class RecordingFileNameFragment extends DialogFragment {

    private EditText nameEdit;

    private FileNameCallback callback;

    public void setCallback(FileNameCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because AlertDialog attaches it through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recording_file_name, null);
        nameEdit = (EditText) view.findViewById(R.id.et_file_name);
        return new AlertDialog.Builder(getActivity())
                .setTitle("保存录音")
                .setView(view)
                // The click is set again in onStart, so that an empty name can keep the dialog open.
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onCancel();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so "  a " is passed on as "a", and a name made
                // only of spaces counts as empty.
                String filename = nameEdit.getText().toString().trim();
                if (filename.length() == 0) {
                    ToastUtils.showToast(getActivity(), "请输入文件名");
                    return;
                }
                // Closed before the callback runs, so the callback sees the dialog already going
                // away.
                dismiss();
                if (callback != null)
                    callback.onConfirm(filename);
            }
        });
    }

    /**
     * The activity also calls this from onPause, which may come after the state is saved.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    public interface FileNameCallback {
        void onConfirm(String filename);

        void onCancel();
    }
}
