/*
 * Shows Document names as single-line rows using the platform simple_list_item_1 layout, all in
 * one fixed blue colour.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.bean.Document;

import java.util.List;

public class DocumentAdapter extends BaseListAdapter<Document> {
    public DocumentAdapter(Context context, List<Document> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        DocumentHolder holder;

        View view;
        if (convertView == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1, null);
            holder = new DocumentHolder();
            view.setTag(holder);
        }  else {
            holder = (DocumentHolder) convertView.getTag();
            view = convertView;
        }

        // Casting the row to TextView works because the root of that platform layout is a single
        // TextView. The colour is parsed from the hex string again on every bind.
        Document document = data.get(position);
        ((TextView)view).setText(document.getName());
        ((TextView)view).setTextColor(Color.parseColor("#057dff"));
        return view;
    }

    class DocumentHolder {
    }
}
