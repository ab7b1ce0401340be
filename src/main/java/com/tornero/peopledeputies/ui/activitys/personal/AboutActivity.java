/*
 * Shows a static about screen. onCreate registers the activity with ActivityCollector, then runs
 * the BaseActivity hooks in order: views, toolbar, data, listeners. That order matters because
 * every later step reads the view fields bound first. The toolbar's own title is blanked and a
 * separate TextView carries the heading. The back arrow finishes the activity, and the version
 * line is filled once from the installed app's version name.
 */
package com.tornero.peopledeputies.ui.activitys.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.ListUtils;

public class AboutActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActivityCollector.getInstance().addActivity(this);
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
        versionView = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Blanking the toolbar title keeps the action bar from drawing a second title beside the
        // tv_tool_title text.
        toolbar.setTitle("");
        titleView.setText("关于履职助手");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        // The app_version resource is a format pattern whose placeholder receives the version name
        // from ListUtils, so the resource must keep a slot for one string argument.
        versionView.setText(String.format(getString(R.string.app_version), ListUtils.getVersionName(this)));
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
    }

    /**
     * Opens this screen from any Context with a plain explicit intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

}
