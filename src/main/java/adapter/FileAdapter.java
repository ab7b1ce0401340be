/*
 * Shows a folder's entries in a RecyclerView, where each row maps through shownIndexes to an index
 * into the caller's file list. updateShown rebuilds that mapping whenever the list or the hidden
 * flag changes, and both binding and clicks read through it. In multi mode a click on a file
 * toggles its path in checkedPaths and redraws that row before the listener runs. The setters
 * never notify RecyclerView, so callers must do it.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import filter.PathFilter;

/**
 * RecyclerView adapter of the file picker: one row per folder or file, with a check box on files
 * in multi mode. Hidden entries are left out unless setShowHidden(true); the position passed to
 * the listener is the index in the list given to the adapter, so it matches the caller's list.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private LayoutInflater inflater;
    private List<File> files;
    private PathFilter pathFilter;
    private boolean multiMode;
    private boolean showHidden;
    /**
     * Indexes into files of the rows shown.
     */
    private List<Integer> shownIndexes = new ArrayList<>();
    /**
     * Checked files of the folder shown. A new folder starts unchecked, as the picker clears its
     * selection on going up, the only way back to a folder seen before.
     */
    private Set<String> checkedPaths = new HashSet<>();
    private OnItemClickListener listener;

    /**
     * files may be null, which shows no rows; pathFilter is called on every entry, so it must be
     * set whenever files is non-empty.
     */
    public FileAdapter(List<File> files, Context context, PathFilter pathFilter, boolean multiMode) {
        this.files = files;
        this.inflater = LayoutInflater.from(context);
        this.pathFilter = pathFilter;
        this.multiMode = multiMode;
        updateShown();
    }

    /**
     * Recomputes the rows but keeps checkedPaths, so checked files stay checked when hidden
     * entries appear or vanish.
     */
    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
        updateShown();
    }

    /**
     * The caller calls notifyDataSetChanged afterwards.
     */
    public void setData(List<File> files) {
        this.files = files;
        checkedPaths.clear();
        updateShown();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps, in list order, the indexes of entries that pass both the hidden test and pathFilter:
     * for [a, .x, b] with .x hidden, hidden entries off and a filter accepting all, shownIndexes
     * is [0, 2], so row 1 shows files[2].
     */
    private void updateShown() {
        shownIndexes.clear();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if ((showHidden || !file.isHidden()) && pathFilter.accept(file)) {
                shownIndexes.add(i);
            }
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.item_file_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        // Row position is mapped through shownIndexes first, since rows skip filtered entries.
        File file = files.get(shownIndexes.get(position));
        holder.nameView.setText(file.getName());
        if (file.isDirectory()) {
            holder.typeView.setImageResource(R.mipmap.ic_folder);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.typeView.setImageResource(R.mipmap.ic_file);
            holder.checkBox.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            // Set on every bind because holders are reused and would otherwise keep the previous
            // row's check state.
            holder.checkBox.setChecked(checkedPaths.contains(file.getAbsolutePath()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the row may have moved after binding; NO_POSITION
                // means the holder has no current adapter position, so the click is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int index = shownIndexes.get(adapterPosition);
                File clicked = files.get(index);
                // The check box mirrors the toggle the picker makes on its own selection list.
                if (multiMode && !clicked.isDirectory()) {
                    String path = clicked.getAbsolutePath();
                    // remove returns false when the path was absent, so this single branch both
                    // unchecks and checks.
                    if (!checkedPaths.remove(path)) {
                        checkedPaths.add(path);
                    }
                    // Rebinds only this row so its check box shows the new state; directories skip
                    // the toggle but still reach the listener.
                    notifyItemChanged(adapterPosition);
                }
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownIndexes.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView typeView;
        TextView nameView;
        CheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);
            typeView = (ImageView) itemView.findViewById(R.id.iv_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_choose);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
