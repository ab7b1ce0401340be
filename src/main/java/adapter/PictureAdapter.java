/*
 * Shows image paths as grid cells that Glide loads with a progress placeholder. A tap opens
 * ViewPagerPictureDialog, passing the whole path list and the tapped index in its arguments. A
 * long press hands the path to the optional OnPictureActionListener. Both listeners are reset on
 * every bind, so each cell acts on the path it currently shows.
 */
package adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.dialog.ViewPagerPictureDialog;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

/**
 * 图片序列
 */

public class PictureAdapter extends BaseListAdapter{

    private OnPictureActionListener listener;
    private int position = 0;

    public interface OnPictureActionListener {
        void onPictureLongClick(String uri);
    }

    /**
     * This constructor sets no listener, so long presses are consumed but do nothing.
     */
    public PictureAdapter(Context context, List data, int position) {
        super(context, data);
        this.position = position;
    }

    public PictureAdapter(Context context, List data, OnPictureActionListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PictureHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_edit_picture_nine_cell_item, null);
            holder = new PictureHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.gridView_image);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }

        final String path = (String) getItem(position);

        Glide
                .with(context)
                .load(path)
                .placeholder(R.mipmap.ic_progress)
                .into(holder.imageView);

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPictureLongClick(path);
                }
                // Returning true consumes the long press, so the click handler does not also run
                // for it.
                return true;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPagerPictureDialog viewPagerPictureDialog = new ViewPagerPictureDialog();
                Bundle bundle = new Bundle();
                // The backing list is cast to ArrayList for the bundle, so callers must pass an
                // ArrayList of strings. The list is stored under the Data key and the tapped index
                // under the Position key.
                bundle.putStringArrayList("Data", (ArrayList<String>) data);
                bundle.putInt("Position", position);
                viewPagerPictureDialog.setArguments(bundle);
                viewPagerPictureDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "viewPagerPictureDialog");
            }
        });

        return convertView;
    }

    class PictureHolder {
        private ImageView imageView;
    }


}
