/*
 * Lets the user pick an organization in two steps and hands the pick back to the caller. The first
 * list comes from AppHelper's organization items. Tapping one either reuses the second-level list
 * cached for that position or fetches it with getDropDown, and showLevelTwo displays it. Tapping a
 * second-level item returns it under "Data" with RESULT_OK; back and the toolbar arrow also return
 * RESULT_OK, but with no "Data" extra. levelTwoItems and childrenCache are shared by the click
 * handlers and the network callback.
 */
package com.tornero.peopledeputies.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.net.AppHelper;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.TextAdapter;
import app.config.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiLevelActivity extends BaseActivity {

    private static final String TAG = "MultiLevelActivity";
    private ListView levelOneList;
    private ListView levelTwoList;



    private Toolbar toolbar;
    private TextView titleView;

    private TextAdapter levelOneAdapter;
    private TextAdapter levelTwoAdapter;

    private ArrayList<SelectItem> levelOneItems;
    /**
     * The list currently shown in the second ListView; second-level clicks index into it, so it
     * must change whenever that list's adapter data changes.
     */
    private ArrayList<SelectItem> levelTwoItems;

    // second-level items already loaded, keyed by first-level position
    private HashMap<Integer, ArrayList<SelectItem>> childrenCache;

    private int requestCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_level);
        
        // initViews must run first because the other init methods use the views it looks up.
        // initAdapter creates childrenCache before initListeners installs the click handlers that
        // read it.
        initViews();
        initToolbar();
        initAdapter();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: " );
    }

    /**
     * The context must be an Activity because of the cast. The request code is sent both as the
     * "RequestCode" extra and to startActivityForResult.
     */
    public static void start(Context context, int requestCode){
        Intent intent = new Intent(context, MultiLevelActivity.class);
        intent.putExtra("RequestCode", requestCode);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    @Override
    public void initViews() {
        super.initViews();
        levelOneList = (ListView) findViewById(R.id.lv_one);
        levelTwoList = (ListView) findViewById(R.id.lv_two);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);

    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        childrenCache = new HashMap<>();
        // Defaults to 0 when the extra is missing.
        requestCode = getIntent().getIntExtra("RequestCode", 0);
        levelOneItems = AppHelper.getInstance(this).getOrganizationItems();
        levelOneAdapter = new TextAdapter(this, levelOneItems);
        levelOneList.setAdapter(levelOneAdapter);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });
        levelOneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A cache miss sends a request keyed by position i, with the item's index as the
                // organization type. For example, tapping position 2 the first time fetches its
                // list, and a later tap on 2 reads childrenCache.get(2) without a request. Until a
                // reply arrives, each tap starts another request.
                if (childrenCache.get(i) == null) {
                    loadOrganizations(i, levelOneItems.get(i).getIndex());
                } else {
                    // levelTwoItems is set together with the adapter so that second-list clicks
                    // match what is on screen.
                    levelTwoItems = childrenCache.get(i);
                    showLevelTwo(childrenCache.get(i));
                }

            }


        });
        levelTwoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent data = new Intent();
                // SelectItem is Serializable, so it can travel in the Intent.
                data.putExtra("Data", levelTwoItems.get(i));
                setResult(RESULT_OK, data);
                finish();

            }
        });

    }

    /**
     * Same result as the toolbar arrow: RESULT_OK with no "Data" extra, so callers tell a pick
     * from a cancel by that extra.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void loadOrganizations(int position, int organizationType) {
        // With no stored user, nothing is sent and the second list keeps its previous content.
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            DropDownParam param = new DropDownParam();
            param.setTermID(user.getTermID());
            param.setRegionID(user.getCurrentRegionID());
            param.setType(DropDownParam.TYPE_MUTI_ORGANIZATION);
            param.setOrganizationType(organizationType);
            requestOrganizations(position, param);
        }
    }

    private void requestOrganizations(final int position, DropDownParam param) {

        // The cache is written only in onSuccess, so after onMessage or onError the position stays
        // uncached and the next tap asks again.
        PeopleDeputiesApi.getInstance(this).getDropDown(param, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback hands back an Object; here it is taken to be an ArrayList of
                // SelectItem.
                saveAndShow((ArrayList<SelectItem>)data);
            }

            // Keeps the shown list, the cache entry for the tapped position and the adapter in
            // step.
            public void saveAndShow(ArrayList<SelectItem> items) {
                levelTwoItems = items;
                childrenCache.put(position, items);
                showLevelTwo(items);
            }

            @Override
            public void onComplete(Object data) {

            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(MultiLevelActivity.this, msg);
            }

            @Override
            public void onError(Exception err) {
                NetworkErrorHandler.reportNetworkError(MultiLevelActivity.this, err);
            }
        });
    }

    private void showLevelTwo(ArrayList<SelectItem> items) {
        // The adapter is created on the first call. Later calls swap its data through setData
        // instead of setting a new adapter.
        if (levelTwoAdapter == null) {
            levelTwoAdapter = new TextAdapter(this, items);
            levelTwoList.setAdapter(levelTwoAdapter);
        } else {
            levelTwoAdapter.setData(items);
        }
    }

}
