/*
 * Shows a drop-down list of media folders under an anchor view and reports which folder the user
 * taps. The constructor inflates a ListView layout and sets the size and dismissal behaviour;
 * showFolders then wraps the given map in FolderAdapter and displays the window. Each row shows
 * the folder name with its path count, a cover thumbnail loaded asynchronously by the shared
 * ImageLoader, and a dot when any of its paths are selected. A tap replaces the row's tag with its
 * MediaFolder and passes the row to itemClickListener, which must be set before rows are clicked.
 */
package com.tornero.peopledeputies.utils.mediaselect;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornero.peopledeputies.R;

import java.util.HashMap;

public class FolderPopupWindow extends PopupWindow {
    Context context;
    /**
     * One loader serves every row, so its memory cache keeps covers across scrolling and across
     * repeated showFolders calls.
     */
    ImageLoader imageLoader = new ImageLoader();
    LayoutInflater inflater;
    HashMap<String,MediaFolder> folders ;
    ListView listView ;
    public View.OnClickListener itemClickListener ;

    public void setItemClickListener(View.OnClickListener listener){
        this.itemClickListener = listener ;
    }

    public FolderPopupWindow( Context context,int width,int height){
        inflater = LayoutInflater.from(context);
        setContentView(createContentView());
        setHeight(height);
        setWidth(width);

        // Focusable so the back key reaches the window; outside touch lets a tap elsewhere close
        // it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
        setBackgroundDrawable(new BitmapDrawable());

        this.context = context;
    }

    private View createContentView(){
        View contentView =inflater.inflate(R.layout.popwindow_img_dir,null);
        listView = (ListView) contentView.findViewById(R.id.lv_img_dir);
        return contentView;
    }

    public void showFolders(HashMap<String,MediaFolder> folders, View anchor) {
        this.folders = folders;
        // A new adapter is built on every call, so the rows reflect the map's current contents and
        // selection state.
        listView.setAdapter(new FolderAdapter(folders));

        showAsDropDown(anchor);
    }


    class FolderAdapter extends BaseAdapter {
        MediaFolder[] folderArray;
        public FolderAdapter(HashMap<String,MediaFolder> folders){
            // Order follows the HashMap's value iteration, not insertion or name, so it can differ
            // between calls.
            folderArray = folders.values().toArray(new MediaFolder[folders.size()]);
        }
        @Override
        public int getCount() {
            return folderArray.length ;
        }

        @Override
        public Object getItem(int position) {
            return getFolder(position);
        }

        public MediaFolder getFolder(int position){
            return folderArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final MediaFolder folder = getFolder(position);
            DirViewHolder holder ;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.list_item_dir_pop_window,null);
                holder = new DirViewHolder();
                holder.headerImage = (ImageView) convertView.findViewById(R.id.img_dir_header);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_dir_title);
                holder.dotImage = (ImageView) convertView.findViewById(R.id.img_dir_dot);
                convertView.setTag(holder);
            }else{
                holder = (DirViewHolder) convertView.getTag();
            }
            // E.g. a folder named DCIM with 12 paths shows "DCIM (12)".
            holder.titleView.setText(folder.getName()+" (" + folder.getPaths().size()+")");
            imageLoader.loadImage(holder.headerImage, folder.coverPath);
            if(folder.selectedPaths.size() > 0){
                holder.dotImage.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the dot's space reserved, so the row layout
                // does not shift.
                holder.dotImage.setVisibility(View.INVISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The listener receives the row itself and reads the clicked MediaFolder from
                   // its tag.
                   v.setTag(folder);
                    itemClickListener.onClick(v);
                }
            });

            return convertView;
        }
        public class DirViewHolder{
            ImageView headerImage ;
            TextView titleView ;
            ImageView dotImage ;
        }
    }

}
