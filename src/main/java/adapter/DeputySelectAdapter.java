/*
 * Binds DeputyBean entries to rows showing a name, a delegation name and a check box that reflects
 * each bean's checked flag. The showGroup flag, fixed at construction, shows or removes the
 * delegation line for the whole list. The holder and its fields are public, so code outside the
 * adapter can reach a row's check box and layout through the row's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.DeputyBean;

import java.util.List;

/**
 * 代表选择List Adapter
 */
public class DeputySelectAdapter extends BaseListAdapter<DeputyBean> {

    private boolean showGroup = false;

    public DeputySelectAdapter(Context context, List<DeputyBean> data, boolean showGroup) {
        super(context, data);
        this.showGroup = showGroup;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        DeputyHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_select_deputy_item, null);
            holder = new DeputyHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.groupView = (TextView) convertView.findViewById(R.id.tv_deputy_group);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (DeputyHolder) convertView.getTag();
        }

        DeputyBean deputy = getItem(position);

        holder.nameView.setText(deputy.getDeputyName());
        holder.groupView.setText(deputy.getDelegationName());
        // The check box is reset from the bean on every bind. A user's toggle only survives
        // scrolling if the bean's checked flag is updated as well.
        holder.checkBox.setChecked(deputy.isChecked());

        holder.groupView.setVisibility(showGroup ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public class DeputyHolder {
        public TextView nameView;
        public TextView groupView;
        public CheckBox checkBox;
        public LinearLayout contentLayout;
    }

}
