package com.tornero.peopledeputies.ui.activitys.Topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Speech;
import com.tornero.peopledeputies.bean.Topic;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.speak.SpeakAddFragment;
import com.tornero.peopledeputies.ui.fragment.speak.SpeakContentFragment;
import com.tornero.peopledeputies.ui.fragment.speak.SpeakListFragment;

/**
 * 界面->审议发言：发言列表，点击查看详情（SpeakContentFragment），右上角新增发言（SpeakAddFragment）
 */
public class TopicActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private long lastClickTime;//上次点击提交的时间

    private SpeakListFragment listFragment;
    /**
     * Set while the add form is shown; the back stack listener clears it when the list is back.
     */
    private SpeakAddFragment addFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, TopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        ActivityCollector.getInstance().addActivity(this);
        initViews();
        initToolbar();
        loadData();
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText(R.string.topic_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        listFragment = new SpeakListFragment();
        listFragment.setListener(new SpeakListFragment.OnTopicSelectedListener() {
            @Override
            public void onTopicSelected(Topic topic) {
                Bundle bundle = new Bundle();
                bundle.putString("SpeechID", topic.getId());
                SpeakContentFragment contentFragment = new SpeakContentFragment();
                contentFragment.setArguments(bundle);
                showFragment(contentFragment, R.string.topic_detail_title);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, listFragment).commit();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    addFragment = null;
                    titleView.setText(R.string.topic_title);
                }
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * The list is hidden, not removed, so its loaded pages stay and a saved speech is added to it.
     */
    private void showFragment(Fragment fragment, int titleRes) {
        getSupportFragmentManager().beginTransaction()
                .hide(listFragment)
                .add(R.id.frame_content, fragment)
                .addToBackStack(null)
                .commit();
        titleView.setText(titleRes);
    }

    /**
     * Back from the detail or the form shows the list again (leaving the form keeps its draft);
     * back from the list closes the screen.
     */
    private void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (addFragment != null) {
                addFragment.saveSpeech(false);
            }
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_add, menu);
        getMenuInflater().inflate(R.menu.action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 列表显示"新增"，新增表单显示"提交"，详情都不显示
        menu.findItem(R.id.action_add).setVisible(getSupportFragmentManager().getBackStackEntryCount() == 0);
        menu.findItem(R.id.action_submit).setVisible(addFragment != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addFragment = new SpeakAddFragment();
                addFragment.setListener(new SpeakAddFragment.OnSpeechSavedListener() {
                    @Override
                    public void onSpeechSaved(Speech speech) {
                        // the list row shows the speech time as its time
                        Topic topic = new Topic();
                        topic.setId(speech.getId());
                        topic.setCreateTime(speech.getSpeechTime());
                        topic.setMeetingName(speech.getMeetingName());
                        topic.setTopicName(speech.getTopicName());
                        listFragment.addTopic(topic);
                        // an answer that lands while the screen is away leaves the form up, instead of crashing
                        if (!getSupportFragmentManager().isStateSaved()) {
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                });
                showFragment(addFragment, R.string.topic_add_title);
                break;
            case R.id.action_submit:
                long currentTime = System.currentTimeMillis();
                //两次提交间隔需大于1秒,防止重复提交
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    addFragment.saveSpeech(true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
