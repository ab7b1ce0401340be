/*
 * Shows a plain list of SelectItem texts, one TextView per row, reusing row views through a holder
 * kept in each view's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.dialog.SelectItem;

import java.util.List;

public class TextAdapter extends BaseListAdapter {

    public TextAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder = null;

        if (convertView == null) {
            // With a null parent, the row's XML root layout params are not applied.
            convertView = inflater.inflate(R.layout.text_item, null);
            holder = new TextViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }

        // The cast requires every entry in the inherited list to be a SelectItem.
        SelectItem selectItem = (SelectItem) getItem(position);
        holder.nameView.setText(selectItem.getText());
        return convertView;
    }

    /**
     * Caches the single name view of a row.
     */
    class TextViewHolder {
        private TextView nameView;
    }
}
