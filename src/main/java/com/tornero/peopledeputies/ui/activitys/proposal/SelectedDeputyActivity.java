/*
 * Shows the current selection as a checkable list so the user can uncheck deputies, then returns
 * what remains selected. The incoming list under "selectedDeputyBeans" is copied into displayList,
 * so unchecked deputies keep their rows while selectedDeputies shrinks or grows as rows are
 * toggled. OK returns selectedDeputies with RESULT_OK, and the back arrow finishes without setting
 * a result.
 */
package com.tornero.peopledeputies.ui.activitys.proposal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.DeputyBean;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;

import adapter.DeputySelectAdapter;

import java.util.ArrayList;

public class SelectedDeputyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectedDeputyActivity";
    private TextView titleView;
    private Toolbar toolbar;
    private ListView deputyListView;
    private RelativeLayout emptyView;
    private View waitView;
    private TextView countView;
    private Button confirmButton;
    private ArrayList<DeputyBean> selectedDeputies;
    private ArrayList<DeputyBean> displayList;
    private DeputySelectAdapter adapter;
    /**
     * This only builds the intent. SelectDeputyActivity launches it with REQUEST_SELECTED and
     * reads "selectedDeputyBeans" from the result.
     */
    public static Intent createIntent(Context context,ArrayList<DeputyBean> beans){
        Intent intent = new Intent(context,SelectedDeputyActivity.class);
        intent.putExtra("selectedDeputyBeans",beans);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_deputy);
        selectedDeputies = (ArrayList<DeputyBean>) getIntent().getSerializableExtra("selectedDeputyBeans");
        if (selectedDeputies == null)
            selectedDeputies = new ArrayList<>();
        // clone copies the list but not the beans. A flipped flag shows in both lists, but
        // removing a bean from selectedDeputies leaves its row in place.
        displayList = (ArrayList<DeputyBean>)selectedDeputies.clone();
        if (displayList == null)
            displayList = new ArrayList<>();
        // initViews must run before the other steps because they use the views it finds.
        initViews();
        initTitleBar();
        initData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        deputyListView = (ListView) findViewById(R.id.lv_choose);
        countView = (TextView) findViewById(R.id.tv_num);
        confirmButton = (Button) findViewById(R.id.btn_ok);

        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view);
        waitView = findViewById(R.id.wait_view);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        toolbar.setTitle("");
        titleView.setText("已选附议代表");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        // The count starts at the size of the list passed in.
        updateSelectedCount(selectedDeputies.size());
        adapter = new DeputySelectAdapter(this,
                displayList, true);
        deputyListView.setAdapter(adapter);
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
        confirmButton.setOnClickListener(this);
        deputyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayList because that is the list the adapter shows.
                DeputyBean bean = displayList.get(position);
                bean.setChecked(!bean.isChecked());
                // The tapped row's checkbox is set directly instead of redrawing the whole list
                // through the adapter.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                checkBox.setChecked(bean.isChecked());
                if (bean.isChecked()) {//选中，添加到说选中的代表
                    // A re-checked deputy is appended at the end. For example, [A, B, C] with B
                    // unchecked and then checked again becomes [A, C, B].
                    selectedDeputies.add(bean);
                } else {//取消选中，从选中里面移出
                    selectedDeputies.remove(bean);
                }
                updateSelectedCount(selectedDeputies.size());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = new Intent();
                // The calling screen forwards this data unchanged as its own result.
                intent.putExtra("selectedDeputyBeans", selectedDeputies);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void updateSelectedCount(int size) {
        countView.setText("已选择：" + size + "人");
    }


}
