/*
 * Lets the user rate how a proposal was handled and submits that rating with a main opinion and
 * one opinion per joint organisation. onCreate reads "ProposalID". initData fetches the joint
 * organisations and adds a row with a text box for each one, and it fills in today's date. The
 * rating comes from a chooser activity whose result arrives in onActivityResult. The date comes
 * from a calendar dialog, and both are stored in evaluateResult. On submit, validateInput checks
 * the fields, then submitEvaluation collects the text boxes and sends two JSON strings. On success
 * the host activity receives RESULT_OK and closes.
 */
package com.tornero.peopledeputies.ui.fragment.proposal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.JonitSuggest;
import com.tornero.peopledeputies.bean.JonitSuggestSubmit;
import com.tornero.peopledeputies.bean.ResultEvaluate;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;
import com.tornero.utillibrary.fragment.SimpleCalendarDialogFragment;

import app.config.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：结果评定
 */
public class ResultFragment extends BaseFragment {

    /**
     * Request code for the rating chooser, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT = 1001;
    /**
     * Collects the rating from the chooser, the date (today by default, changed by the calendar)
     * and the main opinion set at submit. It is serialized apart from the other parameters.
     */
    private ResultEvaluate evaluateResult = new ResultEvaluate();
    private TextView evaluateView, timeView;
    private EditText opinionsEdit;
    private ArrayList<SelectItem> evaluateOptions;
    private Button submitButton;
    /**
     * Rebuilt from the text boxes on each submit.
     */
    private List<JonitSuggestSubmit> submitList = new ArrayList<>();
    /**
     * jointList and jointEditTexts are parallel lists: the EditText at index i belongs to the
     * organisation at index i, because addJointViews appends them together.
     */
    private List<JonitSuggest> jointList = new ArrayList<>();
    private LinearLayout jointSuggestLayout;
    private List<EditText> jointEditTexts = new ArrayList<>();

    private String proposalId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // getArguments must not be null here. A missing "ProposalID" only stops the joint list
        // from loading in initData.
        proposalId = bundle.getString("ProposalID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluate_result, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void addJointViews() {
        if (jointList.size() > 0) {
            for (int i = 0; i < jointList.size(); i++) {
                LinearLayout jointSuggestItem = new LinearLayout(getContext());
                // Each row is wrapped in its own LinearLayout with a top margin of 20 pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 20, 0, 0);
                jointSuggestItem.setLayoutParams(layoutParams);
                // With jointSuggestItem as the root, inflate attaches the item layout to it and
                // returns the wrapper. The lookups below search inside it, and the wrapper is what
                // gets added.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.lv_result_fragment_item, jointSuggestItem);
                TextView jointName = (TextView) view.findViewById(R.id.tv_joint_suggest_orgnizations);
                EditText jointHandle = (EditText) view.findViewById(R.id.edt_joint_suggest_orgnizations);
                jointName.setText(jointList.get(i).getJointName());
                jointSuggestLayout.addView(view);
                // The box is appended in the same order as jointList, which keeps the two lists
                // parallel.
                jointEditTexts.add(jointHandle);
            }
        }
    }

    private void collectJointSubmits() {
        submitList.clear();
        // Walks jointList by index and reads the matching box from jointEditTexts. Each opinion is
        // trimmed and its line endings normalized before it is stored.
        for (int i = 0; i < jointList.size(); i++) {
            JonitSuggestSubmit jonitSuggestSubmit = new JonitSuggestSubmit();
            jonitSuggestSubmit.setJointId(jointList.get(i).getJointId());
            String jointHandling = jointEditTexts.get(i).getText().toString().trim();
            jonitSuggestSubmit.setJointHandling(StringUtils.normalizeLineEndings(jointHandling));
            submitList.add(jonitSuggestSubmit);
        }
    }

    private void loadJointSuggest(String jsonParams) {
        PeopleDeputiesApi.getInstance(getContext()).getAllJointList(jsonParams, new PeopleDeputiesApi.ResultCallback() {

            public void onJointListLoaded(ArrayList<JonitSuggest> jonitSuggests) {
                // The loaded organisations are appended, and addJointViews then builds rows for
                // everything in jointList.
                jointList.addAll(jonitSuggests);
                addJointViews();
            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(getContext(), msg);
            }

            @Override
            public void onComplete(Object result) {
            }

            @Override
            public void onSuccess(Object result) {
                onJointListLoaded((ArrayList<JonitSuggest>) result);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(getContext(), e);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        evaluateView = (TextView) findView(R.id.tv_evaluate);
        opinionsEdit = (EditText) findView(R.id.edt_opinions);
        submitButton = (Button) findView(R.id.btn_submit);
        timeView = (TextView) findView(R.id.tv_time);
        jointSuggestLayout = (LinearLayout) findView(R.id.ll_joint_suggest);
    }

    @Override
    protected void initData() {
        super.initData();
        if (proposalId != null) {
            String jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("ProposalID", proposalId)
                    .build();
            loadJointSuggest(jsonParams);

        }

        // Today's date, joined with "-", is both shown and stored, so a date is sent even if the
        // calendar is never opened.
        String currentDate = ListUtils.getCurrentDate("-");
        timeView.setText(currentDate);
        evaluateResult.setEvaluateTime(currentDate);
    }

    @Override
    protected void initListener() {
        super.initListener();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submitEvaluation();
                }
            }
        });

        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseEvaluate();
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar opens at the date currently shown. A chosen date updates both the
                // label and evaluateResult, so they stay the same.
                SimpleCalendarDialogFragment.newInstance(timeView.getText().toString().trim())
                        .setOnDateSelectedListener(new SimpleCalendarDialogFragment.OnDateSelectedListener() {
                           @Override
                           public void onDateSelected(String text) {
                               timeView.setText(text);
                               evaluateResult.setEvaluateTime(text);
                           }
                       }).show(getActivity().getSupportFragmentManager(), "simpleDialogFragment");
            }
        });
    }

    private void submitEvaluation() {
        // The joint opinions are collected again at each click, so the submission reflects what
        // the boxes hold now.
        collectJointSubmits();

        String opinion = opinionsEdit.getText().toString().trim();
        evaluateResult.setHandling(StringUtils.normalizeLineEndings(opinion));

        // The joint opinions become a JSON string, which goes in as one field of the params JSON;
        // evaluateResult is sent as a second JSON string.
        String jointEvaluationRemarkListJson = JsonHelper.getInstance().toJson(submitList);
        String evaluateJson = JsonHelper.getInstance().toJson(evaluateResult);
        LoginUser user = AppPrefs.getUser(getActivity());
        String jsonParams = "";
        // The params are built only when a user is stored.
        if (user != null) {
            jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("TermID", user.getTermID())
                    .put("DeputyID", user.getDeputyID())
                    .put("ProposalID", proposalId)
                    .put("JointEvaluationRemarkList", jointEvaluationRemarkListJson)
                    .build();
        }
        // Each callback below dismisses this wait dialog.
        WaitDialogUtils.showWaitDialogSimple(getActivity());

        PeopleDeputiesApi.getInstance(getActivity()).saveResultEvaluate(evaluateJson, jsonParams, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onMessage(String msg) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                ToastUtils.showToast(getActivity(), msg);
            }

            public void onSaved(String msg) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                ToastUtils.showToast(getActivity(), msg);
                Intent intent = new Intent();
                // Returns RESULT_OK with "ResultEvaluate" set to false to the host activity, then
                // closes it, while the fragment is still added to it.
                intent.putExtra("ResultEvaluate", false);
                // The host activity is used only while the fragment is still added, because
                // getActivity can return null after it detaches.
                if (isAdded()) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onComplete(Object result) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
            }

            @Override
            public void onSuccess(Object result) {
                onSaved((String) result);
            }

            @Override
            public void onError(Exception e) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });

    }

    private boolean validateInput() {
        boolean success;

        String evaluate = evaluateView.getText().toString().trim();

        // An empty rating label means no rating has been chosen yet, so the submit is blocked.
        if (TextUtils.isEmpty(evaluate)) {
            ToastUtils.showToast(getActivity(), "请选择评价");
            success = false;
        } else {
            int evaluateIndex = evaluateResult.getEvaluate();
            // Only a rating value of 3 needs the main opinion and every joint opinion; any other
            // value passes with them blank. For example, rating 3 with an opinion but one empty
            // joint box fails, while rating 1 with everything empty passes.
            if (evaluateIndex == 3) {
                String opinion = opinionsEdit.getText().toString().trim();
                if (TextUtils.isEmpty(opinion)) {
                    ToastUtils.showToast(getActivity(), "请填主办写意见");
                    success = false;
                } else {
                    // every joint handling opinion must be filled in
                    for (EditText jointHandling : jointEditTexts) {
                        String handling = jointHandling.getText().toString().trim();
                        if (TextUtils.isEmpty(handling)) {
                            ToastUtils.showToast(getActivity(), "请填写会办意见");
                            // Returns at the first empty box, so only one toast is shown.
                            return false;
                        }
                    }
                    success = true;
                }
            } else {
                success = true;
            }
        }

        return success;
    }

    private void chooseEvaluate() {
        DropDownParam dropDownParam = new DropDownParam();
        // The rating options are fetched again every time the label is tapped, then passed to the
        // chooser.
        dropDownParam.setType(DropDownParam.TYPE_EVALUATE);

        PeopleDeputiesApi.getInstance(getActivity()).getDropDown(dropDownParam, new PeopleDeputiesApi.ResultCallback() {
            public void onOptionsLoaded(ArrayList<SelectItem> selectItems) {
                evaluateOptions = selectItems;
                Intent intent = SingleMutiChooseActivity.createIntent(getActivity(), "评价", 0, evaluateOptions);
                // The chooser's result comes back through onActivityResult with
                // REQUEST_CODE_SELECT.
                startActivityForResult(intent, REQUEST_CODE_SELECT);
            }

            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onComplete(Object result) {

            }

            @Override
            public void onSuccess(Object result) {
                onOptionsLoaded((ArrayList<SelectItem>) result);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }

    // 重写onActivityResult获得需要的返回值,requestCode是之前赋给需要返回值intent的唯一常量
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT:
                // resultCode is not checked. A null intent or a missing "data" extra leaves the
                // current rating unchanged.
                SelectItem item = data != null ? (SelectItem) data.getSerializableExtra("data") : null;
                if (item != null) {
                    evaluateView.setText(item.getText());
                    // The option value is parsed as an int; a value that is not a number throws
                    // NumberFormatException.
                    evaluateResult.setEvaluate(Integer.parseInt(item.getValue()));
                }
                break;
        }
    }
}
