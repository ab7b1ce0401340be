/*
 * Shows leave records, one row per record with its business name, time, check status and an icon
 * chosen by business type. Rows reuse views through a holder kept in each view's tag. Records are
 * read straight from the inherited list and cast to Leave, so the list must hold only Leave
 * objects.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Leave;

import java.util.List;

public class LeaveAdapter extends BaseListAdapter {

    private static final String TAG = "LeaveAdapter";

    public LeaveAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaveViewHolder holder = null;

        if (convertView == null) {
            // With a null parent, the row's XML root layout params are not applied.
            convertView = inflater.inflate(R.layout.lv_leave_item, null);
            holder = new LeaveViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_leave_local);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_leave_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_leave_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_already_leave);
            convertView.setTag(holder);
        } else {
            holder = (LeaveViewHolder) convertView.getTag();
        }

        // Writes one error-level log line per bind, so scrolling logs every position as it is
        // drawn.
        Log.e(TAG, "getView: " + position);
        Leave leave = (Leave) data.get(position);
        holder.titleView.setText(leave.getBizName());
        holder.timeView.setText(leave.getTime());
        holder.statusView.setText(leave.getCheckStatusName());
        // Business type 2 gets the meeting icon, and any other value gets the activity icon, so
        // every row has an icon set even when its view is reused.
        if (leave.getBizType() == 2) {
            holder.iconView.setImageResource(R.mipmap.ic_meeting);
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_active);
        }
        return convertView;
    }

    class LeaveViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView timeView;
        private TextView statusView;
    }
}
