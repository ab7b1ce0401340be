/*
 * Adapts one MediaFolder to a selectable grid whose first cell is a camera button and whose other
 * cells show the folder's paths. Cell positions are shifted by one, so position n maps to paths
 * index n - 1. Each cell's checkbox shows and reports membership in folder.selectedPaths through
 * PhotoSelectListener, and thumbnail taps go to the same listener as camera or preview events.
 * Image thumbnails come from an ImageLoader, video thumbnails are created on the spot, and other
 * types show a placeholder. The listener must be set before the user touches any cell.
 */
package com.tornero.peopledeputies.utils.mediaselect;

import android.app.Activity;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;

import java.io.File;

public class PhotoGridAdapter extends BaseAdapter {

    Activity activity;
    MediaFolder folder;
    LayoutInflater inflater;
    PhotoSelectListener listener;
    ImageLoader imageLoader;
    public static class PhotoViewHolder{
        ImageView thumbnail;
        CheckBox checkBox;
        TextView nameText;
    }

    public void setListener(PhotoSelectListener listener){
        this.listener = listener;
    }

    public PhotoGridAdapter(Activity activity,MediaFolder folder){
        this.folder = folder;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        //多一个相机图标
        return folder.getPaths().size() +1;
    }

    @Override
    public Object getItem(int position) {
        return getPhotoPath(position);
    }

    public String getPhotoPath(int position){
        return folder.getPaths().get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder ;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.grid_item_photo,null);
            holder = new PhotoViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ch_photo_select);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // 第一个为拍照
        if(position == 0){
            // 复用的视图上先前的图片加载不再覆盖拍照图标
            holder.thumbnail.setTag(null);
            holder.thumbnail.setImageResource(R.mipmap.compose_photo_photograph);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // 拍照不需要checkbox
            holder.checkBox.setVisibility(View.GONE);
        }else {
            // 其余项可以复选
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Stores the paths index, not the grid position, for listeners that read the checkbox
            // tag.
            holder.checkBox.setTag(position-1);
            final String path = getPhotoPath(position-1);
            File file = new File(path);
            if(file.exists()){
                holder.nameText.setText(file.getName());
            }
            // A recycled view still carries the previous cell's listener; clearing it first stops
            // setChecked from reporting a change for the old path.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(folder.selectedPaths.contains(path));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // position is captured when the cell is bound, so e.g. position 3 always
                    // reports paths index 2.
                    listener.onPhotoChecked(buttonView,isChecked,folder, getPhotoPath(position-1));
                }
            });


            if(folder.getType() == MediaFolder.MediaType.VEDIO){
                // Created synchronously on the calling thread, unlike image thumbnails.
                holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Video.Thumbnails.MINI_KIND));
            }else if(folder.getType() == MediaFolder.MediaType.IMAGE){
                imageLoader.loadImage(holder.thumbnail, getPhotoPath(position-1));
            }else{
                holder.thumbnail.setImageResource(R.mipmap.img_empty);
            }
        }

        // Set for every cell, including the camera cell, because recycled views switch between the
        // two roles.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是拍照
                if (position == 0) {
                    listener.onCameraClick(folder);
                } else {
                    // Only images get a preview; taps on video or audio cells do nothing.
                    if(folder.getType() == MediaFolder.MediaType.IMAGE) {
                        listener.onPhotoPreview(getPhotoPath(position - 1));
                    }
                }
            }
        });

        return convertView;
    }

    public interface PhotoSelectListener{
        // 被选中
        void onPhotoChecked(CompoundButton buttonView,
                            boolean isChecked,MediaFolder folder, String path);
        // 拍照
        void onCameraClick(MediaFolder folder);
        // 被点击
        void onPhotoPreview(String path);
    }

}
