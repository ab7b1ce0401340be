/*
 * Fills a list with one row per SelectItem, showing only its text. A new row is inflated and its
 * views are kept in a holder stored as the view's tag, and a reused row reads that holder back
 * instead of searching its children again.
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

import java.util.List;

public class ChooseAdapter extends BaseListAdapter {

    public ChooseAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseViewHolder holder = null;

        if (convertView == null) {
            // With a null parent, the layout params on the XML root are not applied to the row.
            convertView = inflater.inflate(R.layout.lv_choose_item, null);
            holder = new ChooseViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (ChooseViewHolder) convertView.getTag();
        }

        // The cast requires every entry in the inherited list to be a SelectItem.
        SelectItem selectItem = (SelectItem) getItem(position);
        holder.nameView.setText(selectItem.getText());
        return convertView;
    }

    /**
     * Caches the name, checkbox and content views of one row.
     */
    class ChooseViewHolder {
        private TextView nameView;
        private CheckBox checkBox;
        private LinearLayout contentLayout;
    }
}
