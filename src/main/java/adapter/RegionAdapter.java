/*
 * Shows Region entries as grid buttons labelled with each region's name. Tapping a button reports
 * that region to the OnRegionClickListener given at construction. The click listener is set on
 * each bind, so it captures the region at the current position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.Region;

import java.util.List;

/**
 * 地区选择
 */

public class RegionAdapter extends BaseListAdapter {
    private OnRegionClickListener listener;

    public RegionAdapter(Context context, List data, OnRegionClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        RegionHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_region_item, null);
            holder = new RegionHolder();
            holder.button = (Button) convertView.findViewById(R.id.btn_region);
            convertView.setTag(holder);
        } else {
            holder = (RegionHolder) convertView.getTag();
        }

        // Declared final so the anonymous click listener can capture it.
        final Region region = (Region) getItem(position);
        holder.button.setText(region.getName());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps are then ignored.
                if (listener != null) {
                    listener.onRegionSelected(region);
                }
            }
        });

        return convertView;
    }

    /**
     * The callback receives the Region object itself, not its position.
     */
    public interface OnRegionClickListener {
        void onRegionSelected(Region region);
    }

    class RegionHolder {
        private Button button;
    }
}
