/*
 * Builds one row per yearly conclusion record, each with a year label, a button to view or fill in
 * the summary, an appraisal button, a statistics button and an optional year image. Each button
 * opens another screen with the row's record, year id or year name. Text, listeners and visibility
 * are set again on every bind, because rows are reused and would otherwise keep the state of an
 * earlier record. The last row is handled differently when its year id equals a fixed string: it
 * shows the summary score and hides statistics.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ApiEndpoints;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.EnumEvaluationLevel;
import com.tornero.peopledeputies.bean.ResumptionConclusion;
import com.tornero.peopledeputies.ui.activitys.conclusion.ResumptionStatisticalActivity;
import com.tornero.peopledeputies.ui.activitys.conclusion.WriteConclusionActivity;
import com.tornero.peopledeputies.ui.activitys.resumption.AttendanceAppraisalActivity;

import java.util.List;

import com.bumptech.glide.Glide;

public class ConclusionAdapter extends BaseListAdapter<ResumptionConclusion> {

    public ConclusionAdapter(Context context, List<ResumptionConclusion> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConclusionViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent keeps the row's XML layout params, and attach is false
            // because the list adds the row itself.
            convertView = inflater.inflate(R.layout.conclusion_item, parent, false);
            holder = new ConclusionViewHolder();
            holder.yearView = (TextView) convertView.findViewById(R.id.tv_year);
            holder.checkView = (TextView) convertView.findViewById(R.id.btn_conclusion_check);
            holder.appraisalView = (TextView) convertView.findViewById(R.id.btn_appraisal);
            holder.statisticalView = (TextView) convertView.findViewById(R.id.btn_statistical);
            holder.yearImageView = (ImageView) convertView.findViewById(R.id.iv_year);

            convertView.setTag(holder);

        } else {
            holder = (ConclusionViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners created below can capture this row's record.
        final ResumptionConclusion conclusion = getItem(position);
        holder.yearView.setText(conclusion.getRelatedYearName());
        // A written conclusion opens the editor with mode 0 and the "view" label, and an unwritten
        // one with mode 1 and the "fill in" label. Both pass the same record and year, so only the
        // number and the label differ.
        if (conclusion.isWrite()) {
            holder.checkView.setText("总结查看");
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WriteConclusionActivity.start(context, conclusion, 0, conclusion.getRelatedYear());
                }
            });
        } else {
            holder.checkView.setText("总结填写");
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WriteConclusionActivity.start(context, conclusion, 1, conclusion.getRelatedYear());
                }
            });
        }
        // Evaluable rows get a listener either way: an appraised row shows its level in red,
        // otherwise a plain prompt. Rows that are not evaluable only show the level, and lose any
        // listener a recycled row carried.
        if (conclusion.isEvaluable()) {
            if (conclusion.isAppraisal()) {
                holder.appraisalView.setText(
                        Html.fromHtml("评分：<font color=\"#ff0000\">" + EnumEvaluationLevel.valueOf(conclusion.getEvaluationLevel()).getName() + "</font>"));
                holder.appraisalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AttendanceAppraisalActivity.start(context, conclusion.getRelatedYearName(), conclusion.getRelatedYear());
                    }
                });
            } else {
                holder.appraisalView.setText("评价");
                holder.appraisalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AttendanceAppraisalActivity.start(context, conclusion.getRelatedYearName(), conclusion.getRelatedYear());
                    }
                });
            }

        } else {
            holder.appraisalView.setText(
                    Html.fromHtml("评分：<font color=\"#ff0000\">" + EnumEvaluationLevel.valueOf(conclusion.getEvaluationLevel()).getName() + "</font>"));
            holder.appraisalView.setOnClickListener(null);
        }
        // Set on every row, including the special last row, where the button is then removed from
        // the layout below.
        holder.statisticalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResumptionStatisticalActivity.start(context, conclusion.getRelatedYear());
            }
        });

        // The image address is the configured base URL joined to the record's relative path. Rows
        // without a ready year use INVISIBLE, which keeps the image's space so the row layout
        // doesn't shift.
        if (conclusion.isReadyYear()) {
            Glide.with(context).load(ApiEndpoints.getBaseUrl(context) + conclusion.getImgUrl()).into(holder.yearImageView);
            holder.yearImageView.setVisibility(View.VISIBLE);
        } else {
            holder.yearImageView.setVisibility(View.INVISIBLE);
        }

        // 最近一年届满评分为总分
        if ((position == this.data.size() - 1) && "00000000-0000-0000-0000-000000000000".equals(conclusion.getRelatedYear())) {

            // Reached only for the last position whose year id matches the fixed string. Here the
            // appraisal button stops taking clicks and shows the summary score, and statistics is
            // removed with GONE.
            holder.appraisalView.setClickable(false);
            holder.appraisalView.setText(String.format("评价：%s", conclusion.getSummaryScore()));
            holder.statisticalView.setVisibility(View.GONE);
        } else {
            // Every other row shows statistics again, undoing a GONE state that a recycled view
            // may carry.
            holder.statisticalView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one row's year label, three buttons and year image.
     */
    class ConclusionViewHolder {
        private TextView yearView;
        private TextView checkView;
        private TextView appraisalView;
        private TextView statisticalView;
        private ImageView yearImageView;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
