/*
 * Shows the groups from the Intent in an ExpandableListView with every group expanded. Tapping a
 * child changes the isSelected marks in the groups list according to the mode. The OK button
 * returns that entire list, so the caller finds the selection by scanning for marked items. The
 * toolbar back arrow finishes without a result.
 */
package com.tornero.peopledeputies.ui.view.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;

import java.util.ArrayList;

/**
 * 两级选择：一级为分组（组织系统），二级为条目（组织）。
 * 模式1可在同一分组内多选，选另一分组的条目时清除其它分组的选择；其它模式只能单选。
 * 确定后以 extra_selected_data 返回整棵树（条目带选中标记）。
 */
public class TwoLevelTreeChooseActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_MODE = "extra_mode";
    public static final String EXTRA_SELECTED_DATA = "extra_selected_data";
    /**
     * Any other mode value means single choice across the whole tree. A missing mode extra
     * defaults to this one.
     */
    public static final int MODE_MULTI = 1;

    private Toolbar toolbar;
    private TextView titleView;
    private ExpandableListView listView;
    private ArrayList<SelectGroup> groups;
    private int mode;
    private TreeAdapter adapter;

    public static Intent createIntent(Context context, String title, ArrayList<SelectGroup> groups, int mode) {
        Intent intent = new Intent(context, TwoLevelTreeChooseActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DATA, groups);
        intent.putExtra(EXTRA_MODE, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_level_tree_choose);
        ActivityCollector.getInstance().addActivity(this);
        // A missing extra gives an empty list and an empty screen rather than a crash.
        groups = (ArrayList<SelectGroup>) getIntent().getSerializableExtra(EXTRA_DATA);
        if (groups == null)
            groups = new ArrayList<>();
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_MULTI);

        // Views must be bound before the toolbar and adapter use them.
        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        listView = (ExpandableListView) findViewById(R.id.elv_tree);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new TreeAdapter();
        listView.setAdapter(adapter);
        // Every group starts expanded, so all items are visible without tapping a group.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                toggle(groupPosition, childPosition);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * The new state is read before the loop because single mode also clears the tapped item's own
     * group. Tapping a selected item therefore ends with nothing selected. In multi mode with A
     * chosen in group 0, tapping B in group 0 keeps A and adds B; tapping C in group 1 then clears
     * A and B and selects C.
     */
    private void toggle(int groupPosition, int childPosition) {
        TreeItem item = groups.get(groupPosition).getItems().get(childPosition);
        boolean selected = !item.isSelected();
        for (int g = 0; g < groups.size(); g++) {
            // 多选模式只清除其它分组；单选模式清除全部
            if (g == groupPosition && mode == MODE_MULTI) {
                continue;
            }
            for (TreeItem other : groups.get(g).getItems()) {
                other.setSelected(false);
            }
        }
        item.setSelected(selected);
        // Rebinds every visible row so all checkboxes match the new marks.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Intent intent = new Intent();
            // The whole tree is returned, not just the chosen items.
            intent.putExtra(EXTRA_SELECTED_DATA, groups);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private class TreeAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ArrayList<TreeItem> items = groups.get(groupPosition).getItems();
            return items == null ? 0 : items.size();
        }

        @Override
        public SelectGroup getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public TreeItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are only positions, matching hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(TwoLevelTreeChooseActivity.this)
                        .inflate(R.layout.lv_tree_group_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getGroup(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(TwoLevelTreeChooseActivity.this)
                        .inflate(R.layout.lv_tree_child_item, parent, false);
            }
            TreeItem item = getChild(groupPosition, childPosition);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
            ((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(item.isSelected());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child click listener that drives toggle would
            // not fire.
            return true;
        }
    }
}
