/*
 * Feeds a sticky-headers list in which each position is one evaluation group. getHeaderView draws
 * the group's title and total score. getView draws a nested MyListView whose rows come from a new
 * ResumptionEvaluationAdapter built over that group's items. Because getHeaderId returns the
 * position, every group gets its own header. setItems swaps in a new list and refreshes, while
 * refresh only redraws the current list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.EvaluationItemInfo;
import com.tornero.peopledeputies.ui.view.MyListView;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EvaluationItemAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = "ExpandableBaseAdapter";
    private final Context context;
    private LayoutInflater inflater;
    private List<EvaluationItemInfo> items;

    public EvaluationItemAdapter(Context context, List<EvaluationItemInfo> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Passing null empties the list, since getCount then returns 0.
     */
    public void setItems(List<EvaluationItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check. The list only requests positions it has
        // counted, so a null list never reaches this method.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder holder;
        if (convertView == null) {
            holder = new ListHolder();
            convertView = inflater.inflate(R.layout.my_list_view, parent, false);
            holder.listView = (MyListView) convertView.findViewById(R.id.lv_my_list_view);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }

        EvaluationItemInfo info = items.get(position);
        // A fresh child adapter is built on each bind. The nested list therefore always shows the
        // group now at this position, even when the row view is recycled.
        ResumptionEvaluationAdapter adapter = new ResumptionEvaluationAdapter(context, info.getResumptionEvaluationItemList());
        holder.listView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.fragment_expandable_header, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_title_score);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        EvaluationItemInfo evaluationItemInfo = (EvaluationItemInfo) getItem(position);
        holder.titleView.setText(evaluationItemInfo.getTitle());
        // The total score is inserted into the total_score format string from resources, so that
        // string needs one placeholder that matches the score's type.
        holder.scoreView.setText(String.format(context.getString(R.string.total_score), evaluationItemInfo.getScoreTotal()));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return position;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    class ListHolder {
        MyListView listView;
    }

    class HeaderHolder {
        TextView titleView;
        TextView scoreView;
    }
}
