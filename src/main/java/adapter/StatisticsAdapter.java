/*
 * Lists titled counts, one row per Statistics item. Each row view is reused through a holder
 * stored in its tag. The typed list lets getView read items without a cast.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Statistics;

import java.util.List;

public class StatisticsAdapter extends BaseListAdapter<Statistics> {

    public StatisticsAdapter(Context context, List<Statistics> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatisticsViewHolder holder = null;
        if (convertView == null) {
            // With a null parent, the row's XML root layout params are not applied.
            convertView = inflater.inflate(R.layout.lv_statis_item, null);
            holder = new StatisticsViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (StatisticsViewHolder) convertView.getTag();
        }

        Statistics statistics = data.get(position);
        holder.titleView.setText(statistics.getTitle());
        // Appending an empty string turns the count into text, so setText shows it instead of
        // treating a number as a string resource id.
        holder.countView.setText(statistics.getCount() + "");
        return convertView;
    }

    /**
     * Caches the title and count views of one row.
     */
    class StatisticsViewHolder {
        private TextView titleView;
        private TextView countView;
    }
}
