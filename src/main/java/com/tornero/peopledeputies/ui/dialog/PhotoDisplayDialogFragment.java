/*
 * Reads the URL once in onCreate and builds the image view with it in onCreateView. The window is
 * then resized in onStart, the point where the dialog is shown and its window can take a layout.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tornero.peopledeputies.R;

/**
 * Shows the image at the argument "Url" across the screen width; a tap on it closes the dialog.
 */
public class PhotoDisplayDialogFragment extends DialogFragment {

    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; without them getArguments returns null and
        // this line throws.
        url = getArguments().getString("Url");
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the image shows, without the dialog frame around it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog gets its content, which DialogFragment sets after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(getActivity());
        // Keeping the view bounds to the image's aspect ratio lets the wrap-content height set in
        // onStart follow the picture scaled to screen width, rather than the drawable's raw
        // height.
        imageView.setAdjustViewBounds(true);
        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.ic_progress)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return imageView;
    }
}
