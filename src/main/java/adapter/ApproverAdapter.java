/*
 * Lays out approvers as grid cells showing a photo, a name and a connecting arrow. Glide loads
 * each photo and falls back to a default head image when loading fails. Cells are inflated against
 * the parent without being attached, cached through a holder in the view tag, and reused.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approver;

import java.util.List;

import com.bumptech.glide.Glide;

/**
 * 审批人adapter
 */
public class ApproverAdapter extends BaseListAdapter {

    public ApproverAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ApproverHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the item root's layout params apply,
            // while leaving attachment to the grid.
            convertView = inflater.inflate(R.layout.gv_approver_item, parent, false);
            holder = new ApproverHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ApproverHolder) convertView.getTag();
        }

        Approver approver = (Approver) data.get(position);
        holder.nameView.setText(approver.getApproverName());
        Glide
                .with(context)
                .load(approver.getHeaderImg())
                .error(R.mipmap.ic_default_head)
                .into(holder.photoView);
        // The arrow is hidden only on the last cell, so a list of three shows arrows after the
        // first two. The else branch makes the arrow visible again on recycled cells that were
        // once the last one.
        if (position == (data.size() - 1)) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ApproverHolder {
        private ImageView photoView;
        private ImageView arrowView;
        private TextView nameView;
    }
}
