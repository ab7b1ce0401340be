/*
 * Renders responsible-unit records as list rows showing the unit name, its system, a contact
 * person and two phone numbers. An organization label is also chosen from the record's assign
 * type. Tapping either phone number view dials that number through ListUtils.callPhone. Views are
 * cached in a holder stored as the row tag, and the click listeners are set again on every bind so
 * they capture that row's record.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.AssignedInformation;
import com.tornero.peopledeputies.utils.ListUtils;

import java.util.List;

/**
 * 责任单位信息Adapter
 */

public class AssignedInformationAdapter extends BaseListAdapter{
    public AssignedInformationAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        AssignedInformationHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_bill_assigned_item, null);
            holder = new AssignedInformationHolder();
            holder.organizerView = (TextView) convertView.findViewById(R.id.tv_organizer);
            holder.systemView = (TextView) convertView.findViewById(R.id.tv_company_System);
            holder.contactsView = (TextView) convertView.findViewById(R.id.tv_contacts);
            holder.mobileView = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.shortMobileView = (TextView) convertView.findViewById(R.id.tv_short_mobile);
            holder.organizationView = (TextView) convertView.findViewById(R.id.tv_organization);
            convertView.setTag(holder);
        } else {
            holder = (AssignedInformationHolder) convertView.getTag();
        }

        // Declared final so the anonymous click listeners below can read it.
        final AssignedInformation information = (AssignedInformation) getItem(position);
        // Assign type 11 shows the host organization string, 12 shows the join organization
        // string, and any other value shows the literal unit label. Because every case sets a
        // label, a recycled row never keeps an older one.
        if (information.getProposalAssignType() == 11) {
            holder.organizationView.setText(R.string.host_organization);
        } else if (information.getProposalAssignType() == 12) {
            holder.organizationView.setText(R.string.join_organization);
        } else {
            holder.organizationView.setText("单位");
        }
        holder.organizerView.setText(information.getOrganizationName());
        holder.systemView.setText(information.getOrganizationSystem());
        holder.contactsView.setText(information.getContacts());
        holder.mobileView.setText(information.getMobile());
        holder.shortMobileView.setText(information.getShortMobile());

        // Each bind sets a new listener that replaces the one from the row's previous bind. A tap
        // therefore always dials the number of the record now shown, never one from a recycled
        // row.
        holder.mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.callPhone(context, information.getMobile());
            }
        });

        holder.shortMobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.callPhone(context, information.getShortMobile());
            }
        });

        return convertView;
    }

    class AssignedInformationHolder {
        private TextView organizerView;
        private TextView systemView;
        private TextView contactsView;
        private TextView mobileView;
        private TextView shortMobileView;
        private TextView organizationView;
    }
}
