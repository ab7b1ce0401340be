/*
 * Shows notice rows with a type name, title, date, an icon chosen by notice type and an
 * unread-count badge drawn over a frame in the row. A new row inflates the layout, looks up its
 * views and creates one badge view, all kept in a holder stored in the view's tag. A reused row
 * takes that holder back, so each row view gets only one badge. Items are read from the inherited
 * list and cast to Notice.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Notice;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class NoticeAdapter2 extends BaseListAdapter {

    public NoticeAdapter2(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder = null;
        if (convertView == null) {
            // With a null parent, the row's XML root layout params are not applied.
            convertView = inflater.inflate(R.layout.lv_notice_item, null);
            holder = new NoticeViewHolder();
            holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.badgeLayout = (FrameLayout) convertView.findViewById(R.id.fl_badge);
            // Created once per row view and kept in the holder, so rebinding a reused row doesn't
            // stack extra badges.
            holder.badgeView = new QBadgeView(context);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        Notice notice = (Notice) data.get(position);

        holder.typeNameView.setText(notice.getTypeName());
        holder.titleView.setText(notice.getTitle());
        holder.dateView.setText(notice.getDate());
        // Read once into a local so the chain below compares the same value each time.
        int noticeType = notice.getNoticeType();

        // Types 6, 7, 4, 3, 5 and 99 each map to their own icon. Any other type shows no image.
        if (noticeType == 6) {
            holder.iconView.setImageResource(R.mipmap.ic_login_notice);
        } else if (noticeType == 7) {
            holder.iconView.setImageResource(R.mipmap.ic_meeting_notice);
        } else if (noticeType == 4) {
            holder.iconView.setImageResource(R.mipmap.ic_active_notice);
        } else if (noticeType == 3) {
            holder.iconView.setImageResource(R.mipmap.ic_updrade_notice);
        } else if (noticeType == 5) {
            holder.iconView.setImageResource(R.mipmap.ic_approval_notice);
        } else if (noticeType == 99) {
            holder.iconView.setImageResource(R.mipmap.ic_other_notice);
        } else {
            // Clearing the image matters for reused rows, which would otherwise keep an earlier
            // notice's icon.
            holder.iconView.setImageDrawable(null);
        }

        // The row keeps one badge, rebound to each notice; a count of zero or less hides it.
        /* 添加未读数量角标 */
        holder.badgeView.bindTarget(holder.badgeLayout)
                .setBadgeNumber(notice.getIsNotReadCount())
                .setBadgeGravity(Gravity.END | Gravity.TOP);

        return convertView;
    }

    /**
     * Caches one row's text views, icon, badge frame and the badge bound to that frame.
     */
    class NoticeViewHolder {
        private TextView typeNameView;
        private TextView titleView;
        private TextView dateView;
        private ImageView iconView;
        private FrameLayout badgeLayout;
        private QBadgeView badgeView;
    }
}
