/*
 * Fills the home screen grid with module cells, each showing an icon resource and a title, and
 * draws an unread-count badge on one cell. The badge is a QBadgeView created only when first
 * needed and kept as the tag of the cell's frame container. A recycled cell therefore reuses its
 * existing badge instead of stacking new ones.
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
import com.tornero.peopledeputies.bean.HomeModule;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/**
 * 首页Adapter
 */

public class HomeModuleAdapter extends BaseListAdapter {
    public HomeModuleAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        HomeModuleHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_home_item, null);
            holder = new HomeModuleHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_home);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_home);
            holder.badgeContainer = (FrameLayout) convertView.findViewById(R.id.fl);
            convertView.setTag(holder);
        } else {
            holder = (HomeModuleHolder) convertView.getTag();
        }

        HomeModule module = (HomeModule) getItem(position);
        // getImgSrc must return a drawable resource id, since it is passed to setImageResource.
        holder.iconView.setImageResource(module.getImgSrc());
        holder.titleView.setText(module.getTitle());
        //消息条数提醒View
        if (position == 8) {
            QBadgeView badgeView = (QBadgeView) holder.badgeContainer.getTag();
            // A count of 3 binds the badge to the container with the number 3, no shadow and
            // top-end placement. A count of 0 or less hides an existing badge without creating
            // one.
            if (module.getCount() > 0) {
                if (null == badgeView) {
                    badgeView = new QBadgeView(context);
                    holder.badgeContainer.setTag(badgeView);
                }
                badgeView.bindTarget(holder.badgeContainer)
                        .setBadgeNumber(module.getCount())
                        .setShowShadow(false)
                        .setBadgeGravity(Gravity.TOP|Gravity.END);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                if (null != badgeView) {
                    badgeView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (null != holder.badgeContainer.getTag()) {
            // A recycled cell that showed the badge at position 8 hides it for any other module.
            ((QBadgeView) holder.badgeContainer.getTag()).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    class HomeModuleHolder {
        private ImageView iconView;
        private TextView titleView;
        private FrameLayout badgeContainer;
    }
}
