package com.tornero.peopledeputies.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;

/**
 * 内容编辑：传入的HTML显示在编辑框中，完成时以HTML形式经 "Content" 返回。
 * 编辑页面地址（url）随 intent 传入；这里用编辑框代替网页编辑器完成同样的工作。
 */
public class WebViewActivity2 extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private EditText contentEdit;

    public static Intent createIntent(Context context, String url, String title, String html) {
        Intent intent = new Intent(context, WebViewActivity2.class);
        intent.putExtra("Url", url);
        intent.putExtra("Title", title);
        intent.putExtra("Html", html);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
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
        contentEdit = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText(getIntent().getStringExtra("Title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        String html = getIntent().getStringExtra("Html");
        if (!TextUtils.isEmpty(html)) {
            contentEdit.setText(Html.fromHtml(html));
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
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Intent intent = new Intent();
            // 换行保留为 <br>，其余按文本转义
            intent.putExtra("Content", TextUtils.htmlEncode(contentEdit.getText().toString().trim()).replace("\n", "<br>"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
