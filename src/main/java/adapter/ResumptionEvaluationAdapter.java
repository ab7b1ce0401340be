/*
 * Renders one evaluation group's items as rows inside the nested list that EvaluationItemAdapter
 * builds. Each row shows the item's content, its full score and three evaluation scores. Every
 * value is inserted into its own format string from resources.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ResumptionEvaluationItem;

import java.util.List;

/**
 * 履职评价Adapter
 */

public class ResumptionEvaluationAdapter extends BaseListAdapter {

    public ResumptionEvaluationAdapter(Context context, List<ResumptionEvaluationItem> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ResumptionEvaluationHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_list_view_item, null);
            holder = new ResumptionEvaluationHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.evaluateView = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.selfEvaluateView = (TextView) convertView.findViewById(R.id.tv_evaluate_self);
            holder.orzEvaluateView = (TextView) convertView.findViewById(R.id.tv_evaluate_orz);
            convertView.setTag(holder);
        } else {
            holder = (ResumptionEvaluationHolder) convertView.getTag();
        }

        // getItem comes from the raw BaseListAdapter type, so the item has to be cast here.
        ResumptionEvaluationItem item = (ResumptionEvaluationItem) getItem(position);
        holder.contentView.setText(item.getContent());
        // Each score is formatted with String.format over a resource pattern, so every pattern
        // needs one placeholder that accepts the value passed.
        holder.scoreView.setText(String.format(context.getString(R.string.evaluate_end), item.getScore()));
        // Only the evaluate score is checked for emptiness. An empty or null value is passed as an
        // empty string, so that pattern's placeholder shows nothing.
        holder.evaluateView.setText(String.format(context.getString(R.string.evaluate), TextUtils.isEmpty(item.getEvaluateScore()) ? "" : item.getEvaluateScore()));
        holder.selfEvaluateView.setText(String.format(context.getString(R.string.evaluate_self), item.getEvaluateSelfScore()));
        holder.orzEvaluateView.setText(String.format(context.getString(R.string.evaluate_orz),item.getEvaluateOrzScore()));
        return convertView;
    }

    class ResumptionEvaluationHolder {
        TextView contentView;
        TextView scoreView;
        TextView evaluateView;
        TextView selfEvaluateView;
        TextView orzEvaluateView;
    }
}
