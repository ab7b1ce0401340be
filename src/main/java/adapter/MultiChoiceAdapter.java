/*
 * Shows SelectItem rows, each with a checkbox whose state comes from a position-to-boolean map
 * rather than from the views. The map can be passed in and shared with the caller. A null map is
 * replaced, and an empty one is filled with false for every current position. getView unboxes the
 * map entry for its position, so the map must hold an entry for each row shown.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.dialog.SelectItem;

import java.util.HashMap;
import java.util.List;

public class MultiChoiceAdapter extends BaseListAdapter {
    private HashMap<Integer, Boolean> checkedMap;

    public MultiChoiceAdapter(Context context, List data, HashMap<Integer, Boolean> checkedMap) {
        super(context, data);
        this.checkedMap = checkedMap;
        // Replacing null here lets every later method use the map without a null check.
        if (this.checkedMap == null) {
            this.checkedMap = new HashMap<>();
        }
        // Filling only an empty map keeps any states a caller passed in; a partly filled map is
        // left as it is.
        if (this.checkedMap.size() == 0) {
            initCheckedMap();
        }
    }

    private void initCheckedMap() {
        // Uses the list size at construction time, so with three items the keys 0, 1 and 2 become
        // false.
        for (int i = 0; i < data.size(); i++) {
            getCheckedMap().put(i, false);
        }
    }

    public HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * Swaps the map without redrawing; the new states show on the next getView call.
     */
    public void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MultiChoiceViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_mutil_item, null);
            holder = new MultiChoiceViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (MultiChoiceViewHolder) convertView.getTag();
        }

        SelectItem selectItem = (SelectItem) getItem(position);
        holder.titleView.setText(selectItem.getText());
        holder.checkBox.setChecked(checkedMap.get(position));
        return convertView;
    }

    public class MultiChoiceViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
        public LinearLayout contentLayout;
    }
}
