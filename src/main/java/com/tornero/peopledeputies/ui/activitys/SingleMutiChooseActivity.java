package com.tornero.peopledeputies.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.dialog.SelectItem;

import java.util.ArrayList;
import java.util.HashMap;

import adapter.ChooseAdapter;
import adapter.MultiChoiceAdapter;

/**
 * 单选/多选列表：mode 0 单选，点选即返回所选 SelectItem；mode 1 多选，确定后返回
 * HashMap<Integer,Boolean>（按列表位置）。结果都放在 extra "data"，取消为 RESULT_CANCELED。
 */
public class SingleMutiChooseActivity extends BaseActivity {

    public static final int MODE_SINGLE = 0;

    public static final int MODE_MULTI = 1;

    private Toolbar toolbar;

    private TextView titleView;

    private ListView listView;

    private int mode;

    private ArrayList<SelectItem> items;

    private MultiChoiceAdapter multiChoiceAdapter;

    public static Intent createIntent(Context context, String title, int mode, ArrayList<SelectItem> items) {
        Intent intent = new Intent(context, SingleMutiChooseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("mode", mode);
        intent.putExtra("items", items);
        return intent;
    }

    public static void start(Activity activity, String title, int mode, ArrayList<SelectItem> items, int requestCode) {
        activity.startActivityForResult(createIntent(activity, title, mode, items), requestCode);
    }

    public static void startForResult(Activity activity, String title, int mode, ArrayList<SelectItem> items, int requestCode) {
        start(activity, title, mode, items, requestCode);
    }

    public static void startWithMapForResult(Activity activity, String title, int mode, ArrayList<SelectItem> items,
                                             HashMap<Integer, Boolean> checkedMap, int requestCode) {
        Intent intent = createIntent(activity, title, mode, items);
        intent.putExtra("checked", checkedMap);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_muti_choose);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        initToolbar();
        bindData();
        initListeners();
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
        listView = (ListView) findViewById(R.id.lv_choose);
    }

    @Override
    public void initToolbar() {
        toolbar.setTitle("");
        titleView.setText(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindData() {
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", MODE_SINGLE);
        items = (ArrayList<SelectItem>) intent.getSerializableExtra("items");
        if (items == null) {
            items = new ArrayList<>();
        }
        if (mode == MODE_MULTI) {
            HashMap<Integer, Boolean> checked = (HashMap<Integer, Boolean>) intent.getSerializableExtra("checked");
            // A map from an earlier, different list does not cover every position: start afresh.
            if (checked != null && checked.size() != items.size()) {
                checked = null;
            }
            multiChoiceAdapter = new MultiChoiceAdapter(this, items, checked);
            listView.setAdapter(multiChoiceAdapter);
        } else {
            listView.setAdapter(new ChooseAdapter(this, items));
        }
    }

    @Override
    public void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == MODE_MULTI) {
                    HashMap<Integer, Boolean> checkedMap = multiChoiceAdapter.getCheckedMap();
                    checkedMap.put(position, !Boolean.TRUE.equals(checkedMap.get(position)));
                    multiChoiceAdapter.notifyDataSetChanged();
                } else {
                    Intent data = new Intent();
                    data.putExtra("data", items.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 多选时才有"确定"
        if (mode == MODE_MULTI) {
            getMenuInflater().inflate(R.menu.action_confirm, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            Intent data = new Intent();
            data.putExtra("data", multiChoiceAdapter.getCheckedMap());
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
