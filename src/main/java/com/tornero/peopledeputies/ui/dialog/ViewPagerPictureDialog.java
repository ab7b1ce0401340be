/*
 * Reads the arguments in onCreate and sets the full-screen style there, before the dialog is
 * built. onCreateView builds a MyViewPager whose adapter creates one ImageView per page on demand
 * and removes it when the pager drops that page. The paths list read in onCreate is what both
 * getCount and instantiateItem use.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.view.MyViewPager;

import java.util.ArrayList;

/**
 * Full-screen pager over the image paths in the argument "Data", opened at "Position". A single
 * tap closes it.
 */
public class ViewPagerPictureDialog extends DialogFragment {

    private ArrayList<String> paths;

    private int position;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, so it belongs here in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        paths = bundle.getStringArrayList("Data");
        // A missing "Position" gives 0, the first image.
        position = bundle.getInt("Position");
    }

    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyViewPager viewPager = new MyViewPager(getActivity());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "Data" list gives an empty pager instead of a crash.
                return paths == null ? 0 : paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view belongs
                // to a key only when they are the same object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // Loading through this fragment ties the request to the dialog's lifecycle;
                // fitCenter scales each image to fit the page without cropping.
                Glide.with(ViewPagerPictureDialog.this)
                        .load(paths.get(position))
                        .placeholder(R.mipmap.ic_progress)
                        .fitCenter()
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index is checked against the page count; ViewPager clamps
        // an index past the end to the last page.
        viewPager.setCurrentItem(position);
        viewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(View view) {
                dismiss();
            }
        });
        return viewPager;
    }
}
