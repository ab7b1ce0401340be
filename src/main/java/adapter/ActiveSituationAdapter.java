/*
 * Turns a list of ActiveSituation items into list rows, each with one title line and one body
 * line. Rows are inflated once, their two text views are cached in a holder stored as the row tag,
 * and recycled rows reuse that holder.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ActiveSituation;

import java.util.List;

public class ActiveSituationAdapter extends BaseListAdapter{
    public ActiveSituationAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ActiveSituationHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_active_situation_item, null);
            holder = new ActiveSituationHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_active_situation_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_active_situation_content);
            convertView.setTag(holder);
        } else {
            holder = (ActiveSituationHolder) convertView.getTag();
        }

        ActiveSituation situation = (ActiveSituation) getItem(position);
        holder.titleView.setText(situation.getTitle());
        // Content is parsed as HTML so its markup renders as styled text. Empty or null content is
        // replaced by an empty string first, so the row shows nothing instead of the text left
        // from a recycled row.
        holder.contentView.setText(Html.fromHtml(TextUtils.isEmpty(situation.getContent()) ? "" : situation.getContent()));

        return convertView;
    }

    class ActiveSituationHolder {
        private TextView titleView;
        private TextView contentView;
    }
}
