/*
 * Runs a paged self-evaluation form: it loads scoring groups for the logged-in deputy, shows one
 * item at a time, and posts all self scores and remarks at the end. Items are kept in the local
 * LitePal database as drafts, and each load copies stored self scores and remarks onto matching
 * fresh items before the tables are rewritten. groupIndex and itemIndex pick the shown item. Every
 * exit path calls saveCurrentScore first: next, previous, submit, back and the toolbar. That call
 * writes the inputs to the in-memory item and, when the score is valid, to the database. A
 * successful post clears both tables and closes the screen.
 */
package com.tornero.peopledeputies.ui.activitys.resumption;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.EvaluationItemInfo;
import com.tornero.peopledeputies.bean.ResumptionEvaluationItem;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.AnimationUtil;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AppraisalActivity extends BaseActivity {
    private static final String TAG = "AppraisalActivity";
    /**
     * Passed to saveCurrentScore. MODE_VALIDATE warns when the score field is empty and
     * MODE_SILENT does not. Both still warn on unparsable or out-of-range input.
     */
    private static final int MODE_VALIDATE=1;
    private static final int MODE_SILENT=2;

    private Toolbar toolbar;
    private TextView toolTitleView;
    private Button lastButton;
    private Button nextButton;
    private TextView scoreView;
    private TextView contentView;
    private TextView titleView;
    private TextView indexView;
    private EditText selfScoreEdit;
    private EditText remarkEdit;
    private Button submitButton;
    /**
     * Measured after the first layout so the expand animation in setSubmitVisible has a target
     * height, since the button is GONE from then on.
     */
    private int submitButtonHeight;

    private ArrayList<EvaluationItemInfo> evaluationItems;
    /**
     * groupIndex selects a group in evaluationItems and itemIndex an item inside it. The pair must
     * stay in range before saveCurrentScore runs, because it indexes without checks.
     */
    private int groupIndex;
    private int itemIndex;
    private int totalItemCount;
    /**
     * A 1-based position across all groups, shown as "current of total". The next and previous
     * handlers move it by one in step with the index pair.
     */
    private int currentItemNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraisal);
        ActivityCollector.getInstance().addActivity(this);
        // Views are bound before the toolbar and data steps use them. Listeners are attached last,
        // while the item request may still be in flight.
        initViews();
        initToolbar();
        initData();
        initListeners();
    }


    /**
     * Launches the screen with a plain intent and no extras, because the data comes from the
     * stored user and the network.
     */
    public static void start(Context fromActivity) {
        Intent intent = new Intent(fromActivity, AppraisalActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolTitleView = (TextView) findViewById(R.id.tv_tool_title);
        lastButton = (Button) findViewById(R.id.btn_last);
        nextButton = (Button) findViewById(R.id.btn_next);
        scoreView = (TextView) findViewById(R.id.tv_score);
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        indexView = (TextView) findViewById(R.id.tv_item_index);
        remarkEdit = (EditText) findViewById(R.id.edt_remark);
        selfScoreEdit = (EditText) findViewById(R.id.edt_self_score);
        addScoreWatcher(selfScoreEdit);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The height is read in a posted runnable because a view's height is 0 until its first
        // layout pass. The button is hidden only after its size is known.
        submitButton.post(new Runnable() {
            @Override
            public void run() {
                submitButtonHeight = submitButton.getHeight();
                submitButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        toolTitleView.setText("自评");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        requestItems();
    }

    /**
     * With no stored user, no request is made and the page keeps its empty layout.
     */
    private void requestItems() {
        LoginUser user = AppPrefs.getUser(this);
        if (user != null) {
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("YearID", user.getCurrentYearID())
                    .build();
            fetchItems(params);
        }
    }

    /**
     * 自评分输入限制：最多两位小数，补全或去掉多余的前导零.
     */
    public static void addScoreWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than two decimals are cut to two. For "3.456", indexOf(".") is 1 and 5 - 1
                // - 1 = 3 > 2, so subSequence(0, 4) gives "3.45". setText calls this watcher again
                // with the shorter text, which then passes.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor goes after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero followed by anything other than "." is cut back to "0", so "05"
                // becomes "0" and "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void fetchItems(String params) {
        WaitDialogUtils.showWaitDialogSimple(this);
        PeopleDeputiesApi.getInstance(this).getEditableEstimate(params, new PeopleDeputiesApi.ResultCallback() {
            public void onItemsLoaded(ArrayList<EvaluationItemInfo> infos) {
                WaitDialogUtils.dismissWaitDialog(AppraisalActivity.this);
                evaluationItems = infos;
                // A group with no items has no page to show, so it is left out.
                for (int i = evaluationItems.size() - 1; i >= 0; i--) {
                    if (ListUtils.isListEmpty(evaluationItems.get(i).getResumptionEvaluationItemList())) {
                        evaluationItems.remove(i);
                    }
                }
                // Drafts must be read before the deleteAll calls below wipe the tables, or earlier
                // unsent scores and remarks would be lost.
                List<ResumptionEvaluationItem> drafts = DataSupport.findAll(ResumptionEvaluationItem.class);
                DataSupport.deleteAll(EvaluationItemInfo.class);
                DataSupport.deleteAll(ResumptionEvaluationItem.class);
                totalItemCount = 0;
                currentItemNumber = 1;
                // 保存草稿数据
                for (EvaluationItemInfo evaluationItem : evaluationItems) {
                    if (!ListUtils.isListEmpty(drafts)) {
                        for (ResumptionEvaluationItem resumptionItem : evaluationItem.getResumptionEvaluationItemList()) {
                            // Matching uses ResumptionEvaluationItem.equals through List.indexOf.
                            // A fresh item with no matching draft keeps the server values.
                            int indexOfGuid = drafts.indexOf(resumptionItem);
                            if (indexOfGuid >= 0) {
                                resumptionItem.setEvaluateSelfScore(drafts.get(indexOfGuid).getEvaluateSelfScore());
                                resumptionItem.setRemark(drafts.get(indexOfGuid).getRemark());
                            }
                        }
                    }
                    // Children are saved before their parent. The parents' saveAll then stores the
                    // parent rows, whose ids the re-read below filters on.
                    DataSupport.saveAll(evaluationItem.getResumptionEvaluationItemList());
                    totalItemCount += evaluationItem.getResumptionEvaluationItemList().size();
                }
                DataSupport.saveAll(evaluationItems);

                // 从数据库重新读取各项的子项
                totalItemCount = 0;
                currentItemNumber = 1;
                for (EvaluationItemInfo evaluationItem : evaluationItems) {
                    String whereSql = "evaluationiteminfo_id = ?";
                    evaluationItem.setResumptionEvaluationItemList(
                            DataSupport.where(whereSql, evaluationItem.getId()+"").find(ResumptionEvaluationItem.class));
                    totalItemCount += evaluationItem.getResumptionEvaluationItemList().size();
                }

                refreshCurrentItem();
            }

            @Override
            public void onSuccess(Object o) {
                onItemsLoaded((ArrayList<EvaluationItemInfo>) o);
            }

            @Override
            public void onComplete(Object o) {
                WaitDialogUtils.dismissWaitDialog(AppraisalActivity.this);
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(AppraisalActivity.this);
                ToastUtils.showToast(AppraisalActivity.this, message);
                Log.e(TAG, "onMessage: "+message );
            }

            @Override
            public void onError(Exception exception) {
                WaitDialogUtils.dismissWaitDialog(AppraisalActivity.this);
                NetworkErrorHandler.reportNetworkError(AppraisalActivity.this, exception);
            }

        });
    }


    /**
     * Redraws the page for the current groupIndex and itemIndex. An index past the end is stepped
     * back by one and the method returns without redrawing. For an empty list, groupIndex 0 meets
     * size 0, so it becomes -1 and later calls return at the first check.
     */
    public void refreshCurrentItem() {
        if (groupIndex < 0||itemIndex<0) {
            return;
        }
        if (groupIndex>=evaluationItems.size()) {
            groupIndex--;
            return;
        }
        if (ListUtils.isListEmpty(evaluationItems)) {
            return;
        }
        EvaluationItemInfo evaluationItemInfo = evaluationItems.get(groupIndex);
        List<ResumptionEvaluationItem> items = evaluationItemInfo.getResumptionEvaluationItemList();
        titleView.setText(String.format(getString(R.string.appraisal_title_with_score), evaluationItemInfo.getTitle(), String.valueOf(evaluationItemInfo.getScoreTotal())));
        if (itemIndex>=items.size()) {
            itemIndex--;
            return;
        }
        ResumptionEvaluationItem item = items.get(itemIndex);
        contentView.setText(item.getContent());
        scoreView.setText(StringUtils.trimTrailingZeros(item.getEvaluateScore()));
        // The field is cleared first so the previous item's text does not hide the hint. An item
        // still holding the 未评分 marker shows it as a grey hint, and any other value is put in as
        // editable text.
        selfScoreEdit.setText("");
        if ("未评分".equals(item.getEvaluateSelfScore())) {
            selfScoreEdit.setHint(item.getEvaluateSelfScore());
        } else {
            selfScoreEdit.setText(item.getEvaluateSelfScore());
        }
        remarkEdit.setText(item.getRemark());
        indexView.setText(String.format(getString(R.string.item_page), currentItemNumber, totalItemCount));

        // Previous is disabled only on the very first item. Next is disabled and submit shown only
        // on the last item of the last group.
        if (groupIndex == 0 && itemIndex == 0) {
            lastButton.setEnabled(false);
        } else {
            lastButton.setEnabled(true);
        }
        if (groupIndex == evaluationItems.size() - 1 && itemIndex == items.size() - 1) {
            setSubmitVisible(true);
            nextButton.setEnabled(false);
        } else {
            setSubmitVisible(false);
            nextButton.setEnabled(true);
        }
    }

    private void setSubmitVisible(boolean isVisible) {
        if (isVisible) {
            AnimationUtil.showWithHeightExpand(submitButton,submitButtonHeight);
        } else {
            AnimationUtil.hideWithHeightCollapse(submitButton);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Leaving by the toolbar stores a valid score silently and then closes, even when the
        // score is empty.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentScore(MODE_SILENT);
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The move only happens when the current score was valid and stored. With group
                // sizes [2, 3], moving from group 0 item 1 goes to group 1 item 0, and the counter
                // goes from 2 to 3.
                if (saveCurrentScore(MODE_VALIDATE)) {
                    if (ListUtils.isListEmpty(evaluationItems)) {
                        return;
                    }

                    int itemCount = evaluationItems.get(groupIndex).getResumptionEvaluationItemList().size();
                    if (itemIndex == itemCount - 1) {
                        groupIndex++;
                        itemIndex = 0;
                    } else {
                        itemIndex++;
                    }
                    currentItemNumber++;
                    refreshCurrentItem();
                }
            }
        });

        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveCurrentScore(MODE_VALIDATE)) {
                    if (itemIndex == 0) {
                        if (groupIndex == 0) {
                            lastButton.setEnabled(false);
                        } else {
                            lastButton.setEnabled(true);
                            // The last index of the previous group is taken while groupIndex still
                            // names the current group. It is clamped to 0 for an empty group, and
                            // groupIndex is stepped back afterwards. With group sizes [2, 3],
                            // group 1 item 0 goes to group 0 item 1.
                            itemIndex = evaluationItems.get(groupIndex - 1 < 0 ? 0 : groupIndex - 1).getResumptionEvaluationItemList().size() - 1 >= 0 ? evaluationItems.get(groupIndex - 1 >= 0 ? groupIndex - 1 : 0).getResumptionEvaluationItemList().size() - 1 : 0;
                            groupIndex--;
                        }
                    } else {
                        itemIndex--;
                    }
                    currentItemNumber--;
                    refreshCurrentItem();
                }
            }
        });
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu submit entry takes the same validating path as the submit button.
        switch (item.getItemId()) {
            case R.id.action_submit:
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The current page is validated and stored first, so a score typed on the last page is counted
     * by the completeness check.
     */
    private void submit() {
        if (saveCurrentScore(MODE_VALIDATE)) {
            confirmAndSubmit();
        }
    }

    /**
     * 保存当前项的备注和自评分；只有 mode 为 MODE_VALIDATE 时才提示未填写自评分.
     */
    private boolean saveCurrentScore(int mode) {
        // The remark is always written to the in-memory item. The database row, remark included,
        // is updated only when the score is valid. It returns true only for a parsed score within
        // [min, max], and both bounds are inclusive.
        if (ListUtils.isListEmpty(evaluationItems)) {
            return false;
        }

        List<ResumptionEvaluationItem> itemDimensions = evaluationItems.get(groupIndex).getResumptionEvaluationItemList();
        ResumptionEvaluationItem itemDimension = itemDimensions.get(itemIndex);
        itemDimension.setRemark(StringUtils.normalizeLineEndings(remarkEdit.getText().toString()));
        ContentValues values = new ContentValues();
        values.put("remark",itemDimension.getRemark());
        // A parse failure or range failure shows a toast and clears the field in either mode. With
        // min 0 and max 5, "5" is accepted and "5.01" is rejected.
        String trimScore = selfScoreEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(trimScore)) {
            float score;
            try {
                score = Float.parseFloat(trimScore);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "请输入数字！");
                selfScoreEdit.setText(null);
                return false;
            }
            if (score > itemDimension.getMaxScore() || score < itemDimension.getMinScore()) {
                ToastUtils.showToast(this, String.format("自评分必须大于等于%s并且小于等于%s", StringUtils.trimTrailingZeros(String.valueOf(itemDimension.getMinScore())), StringUtils.trimTrailingZeros(String.valueOf(itemDimension.getMaxScore()))));
                selfScoreEdit.setText(null);
                return false;
            } else {
                // The score is stored as Float text, so "4" becomes "4.0". The row to update is
                // found by its guid.
                itemDimension.setEvaluateSelfScore(String.valueOf(score));
                values.put("evaluateselfscore",itemDimension.getEvaluateSelfScore());
                DataSupport.updateAll(ResumptionEvaluationItem.class, values, "guid = ?", itemDimension.getGuid());
                return true;
            }
        } else {
            // Only MODE_VALIDATE prompts when the score is empty. MODE_SILENT returns false silently.
            if (mode == MODE_VALIDATE) {
                ToastUtils.showToast(this, "请输入自评分");
            }
            return false;
        }
    }

    private void confirmAndSubmit() {
        String err = "";
        List<Integer> unEvaluatedItems = new ArrayList<>();
        int index = 0;
        // index counts 1-based positions across all groups, matching the page counter. An item is
        // unscored when its value is empty or still the 未评分 marker.
        for (int i = 0; i < evaluationItems.size(); i++) {
            List<ResumptionEvaluationItem> list = evaluationItems.get(i).getResumptionEvaluationItemList();
            for (int ii = 0; ii < list.size(); ii++) {
                index++;
                ResumptionEvaluationItem itemDimension = list.get(ii);
                if ("未评分".equals(itemDimension.getEvaluateSelfScore()) || TextUtils.isEmpty(itemDimension.getEvaluateSelfScore())) {
                    unEvaluatedItems.add(index);
                }
            }

        }

        // The unscored positions are joined with "、" and no trailing separator. With group sizes
        // [2, 3] and items 1 and 4 unscored, the toast reads "第1、4项未填写！" and nothing is sent.
        if (!unEvaluatedItems.isEmpty()) {
            for (int i = 0; i < unEvaluatedItems.size(); i++) {
                if (i == unEvaluatedItems.size() - 1) {
                    err += unEvaluatedItems.get(i);
                } else {
                    err += unEvaluatedItems.get(i) + "、";
                }
            }
            ToastUtils.showToast(this, "第" + err + "项未填写！");

            return;

        }


        LoginUser user = AppPrefs.getUser(this);
        if (user == null) {
            ToastUtils.showToast(this, "当前使用者数据异常！");
            return;
        }

        // Each entry sent carries only guid, remark and self score, copied into new objects. The
        // list is turned into JSON and passed as the "Items" parameter next to DeputyID.
        List<ResumptionEvaluationItem> saveItems = new ArrayList<>();
        for (EvaluationItemInfo itemInfo : evaluationItems) {
            List<ResumptionEvaluationItem> dimensionItems = itemInfo.getResumptionEvaluationItemList();
            for (ResumptionEvaluationItem item : dimensionItems) {
                ResumptionEvaluationItem saveItem = new ResumptionEvaluationItem();
                saveItem.setGuid(item.getGuid());
                saveItem.setRemark(item.getRemark());
                saveItem.setEvaluateSelfScore(item.getEvaluateSelfScore());
                saveItems.add(saveItem);
            }

        }
        String saveValue = JsonHelper.getInstance().toJson(saveItems);
        String params = new JsonParams.JsonParamsBuilder()
                .put("DeputyID", user.getDeputyID())
                .put("Items", saveValue)
                .build();
        postAppraisal(params);
    }

    private void postAppraisal(String params) {
        PeopleDeputiesApi.getInstance(this).saveEstimates(params, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onSaveSuccess((String) o);
            }

            @Override
            public void onComplete(Object o) {
                WaitDialogUtils.dismissWaitDialog(AppraisalActivity.this);
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(AppraisalActivity.this);
                ToastUtils.showToast(AppraisalActivity.this, message);
            }

            @Override
            public void onError(Exception exception) {
                WaitDialogUtils.dismissWaitDialog(AppraisalActivity.this);
                NetworkErrorHandler.reportNetworkError(AppraisalActivity.this, exception);
            }

            // On success both local tables are emptied, so the next open finds no drafts to merge,
            // and then the screen closes.
            public void onSaveSuccess(String message) {
                ToastUtils.showToast(AppraisalActivity.this, "提交成功！");
                DataSupport.deleteAll(EvaluationItemInfo.class);
                DataSupport.deleteAll(ResumptionEvaluationItem.class);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the action_submit entry handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This matches the toolbar's up action. The event still goes on to the superclass after
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The save is silent. A score that is empty or out of range is not stored.
            saveCurrentScore(MODE_SILENT);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
