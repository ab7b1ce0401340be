/*
 * Shows a list of evaluation detail records in a RecyclerView, one row per record with its remark,
 * creation time, score text and an up or down arrow. The constructor keeps the inflater and the
 * list, and setDetails swaps the list and redraws all rows. onCreateViewHolder and
 * onBindViewHolder only forward to newHolder and bindHolder, which do the real work. bindHolder
 * casts every holder to AppraisalViewHolder, so only holders made by newHolder may reach it.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ResumptionDeputyEvaluationDetail;

import java.util.List;

public class AppraisalAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResumptionDeputyEvaluationDetail> details;

    /**
     * Replaces the list reference and redraws every row; passing null leaves zero rows, because
     * getItemCount treats null as empty.
     */
    public void setDetails(List<ResumptionDeputyEvaluationDetail> details) {
        this.details = details;
        this.notifyDataSetChanged();
    }

    public AppraisalAdapter(Context context, List<ResumptionDeputyEvaluationDetail> details) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.details = details;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppraisalViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return details == null ? 0 : details.size();
    }

    public AppraisalViewHolder newHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params while attach is false, because RecyclerView adds the
        // row itself.
        return new AppraisalViewHolder(inflater.inflate(R.layout.lv_appraisal_item, parent, false));
    }

    public void bindHolder(AppraisalViewHolder holder, int position) {
        ResumptionDeputyEvaluationDetail bean = details.get(position);
        holder.titleView.setText(bean.getRemark());

        // A score above zero gets an explicit plus sign and the up arrow; zero and negative scores
        // print as they are with the down arrow. For example, 5 reads "+5" with an up arrow, and 0
        // reads "0" with a down arrow.
        if (bean.getScore() > 0) {
            holder.contentView.setText("履职得分：+" + bean.getScore() + "分");
            holder.flagView.setImageResource(R.mipmap.ic_arrow_up);
        } else {
            holder.contentView.setText("履职得分：" + bean.getScore() + "分");
            holder.flagView.setImageResource(R.mipmap.ic_arrow_down);
        }
        holder.timeView.setText(bean.getCreateTime());
    }


    /**
     * Holds the four child views of one row, found once when the row is inflated so that binding
     * does no lookups.
     */
    public static class AppraisalViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        ImageView flagView;

        public AppraisalViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
        }
    }

}
