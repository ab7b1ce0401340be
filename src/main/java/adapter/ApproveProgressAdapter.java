/*
 * Shows the approval history held in CheckLog records as list rows. Each row gets a role label,
 * the target status name, a remark and a signature image that Glide fetches from the record's URI.
 * Row views are cached in a holder kept as the view tag, so recycled rows skip the view lookups.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.CheckLog;

import java.util.List;

import com.bumptech.glide.Glide;

public class ApproveProgressAdapter extends BaseListAdapter {
    public ApproveProgressAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ApproveProgressHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_approve_progress_item, null);
            holder = new ApproveProgressHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_approve_title);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_commit);
            holder.signatureView = (ImageView) convertView.findViewById(R.id.iv_signature);
            convertView.setTag(holder);
        } else {
            holder = (ApproveProgressHolder) convertView.getTag();
        }

        // Reads the list directly instead of through getItem. getCount returns 0 for a null list,
        // so this only runs while a list is present.
        CheckLog checkLog = (CheckLog) data.get(position);
        // Type 1 gets the witness label. Every other type value, including 0, gets the approver
        // label.
        if (checkLog.getType() == 1) {
            holder.titleView.setText("证明人：");
        } else {
            holder.titleView.setText("审批人：");
        }
        // Glide loads the signature asynchronously. Calling into on a recycled view replaces any
        // earlier request made for that view.
        Glide
                .with(context)
                .load(checkLog.getSignatureUri())
                .into(holder.signatureView);

        holder.contentView.setText(checkLog.getSignatureRemark());
        holder.statusView.setText(checkLog.getToStatusName());

        return convertView;
    }

    class ApproveProgressHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView statusView;
        private ImageView signatureView;
    }
}
