/*
 * Collects and submits a face-to-face evaluation of a proposal. `onCreate` reads the proposal,
 * evaluation and evaluated-object IDs from the arguments. Tapping the evaluation field fetches the
 * option list from the drop-down API and opens `SingleMutiChooseActivity`. The chosen item comes
 * back in `onActivityResult`, which writes its text to the field and its numeric value into the
 * shared `faceToFace` bean. Submit first checks that an evaluation was chosen. It then adds the
 * remark, serializes the bean to JSON and posts it with parameters built from the logged-in user
 * and the stored IDs. On success it returns RESULT_OK with "FaceToFaceFlag" and finishes the host
 * activity.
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
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.FaceToFace;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 面对面评价议案信息Fragment
 */
public class FaceToFaceFragment extends BaseFragment {

    /**
     * Request codes for the chooser activity; `onActivityResult` acts only on `REQUEST_EVALUATE`.
     */
    public static final int REQUEST_FACE_TYPE = 1000;
    public static final int REQUEST_EVALUATE = 1001;
    public static final int REQUEST_OTHER = 1002;

    private TextView evaluateView;
    private EditText remarkEdit;
    private Button submitButton;

    // 议案ID
    private String proposalId;
    // 面对面评价ID
    private String faceToFaceId;
    // 评价组织ID
    private String evaluateOrgId;

    private ArrayList<SelectItem> faceTypeOptions;
    private ArrayList<SelectItem> evaluateOptions;

    /**
     * One bean accumulates the evaluation across calls: the evaluate type is set when the chooser
     * returns, and the remark is set at submit time.
     */
    private FaceToFace faceToFace = new FaceToFace();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle, since `getArguments()` is
        // dereferenced directly. An absent key yields a null ID that is then sent as-is.
        proposalId = getArguments().getString("ProposalID");
        faceToFaceId = getArguments().getString("FaceToFaceID");
        // The "FaceToFaceObjID" argument is what goes out as "EvaluateOrgnizationID" in the submit
        // parameters.
        evaluateOrgId = getArguments().getString("FaceToFaceObjID");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluate_face_to_face, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        bindListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        evaluateView = (TextView) findView(R.id.tv_evaluate);
        remarkEdit = (EditText) findView(R.id.edt_remarks);
        submitButton = (Button) findView(R.id.btn_submit);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // Each tap fetches the option list from the server again before opening the chooser.
        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseEvaluateType();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs only when `validateInput` passes; otherwise it shows its own
                // toast and nothing is sent.
                if (validateInput()) {
                    submitEvaluation();
                }
            }
        });
    }

    private void chooseFaceType() {
        DropDownParam param = new DropDownParam();
        param.setType(DropDownParam.TYPE_FACE_TO_FACE);
        PeopleDeputiesApi.getInstance(getActivity()).getDropDown(param, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onListLoaded((ArrayList<SelectItem>) result);
            }

            @Override
            public void onComplete(Object result) {}

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

            public void onListLoaded(ArrayList<SelectItem> selectItems) {
                faceTypeOptions = selectItems;
                Intent intent = SingleMutiChooseActivity.createIntent(getActivity(), "面商类型", 0, faceTypeOptions);
                startActivityForResult(intent, REQUEST_FACE_TYPE);
            }
        });
    }

    private void chooseEvaluateType() {
        DropDownParam param = new DropDownParam();
        param.setType(DropDownParam.TYPE_EVALUATE);
        PeopleDeputiesApi.getInstance(getActivity()).getDropDown(param, new PeopleDeputiesApi.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                // An unchecked cast; the result must be an `ArrayList<SelectItem>` or this throws
                // `ClassCastException`.
                onListLoaded((ArrayList<SelectItem>) result);
            }

            @Override
            public void onComplete(Object result) {}

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

            public void onListLoaded(ArrayList<SelectItem> selectItems) {
                evaluateOptions = selectItems;
                // The chooser's reply arrives in `onActivityResult` under `REQUEST_EVALUATE`.
                Intent intent = SingleMutiChooseActivity.createIntent(getActivity(), "评价", 0, evaluateOptions);
                startActivityForResult(intent, REQUEST_EVALUATE);
            }
        });
    }

    private void submitEvaluation() {
        // The remark must be set before serialization so that it is included in the JSON below.
        faceToFace.setRemark(StringUtils.normalizeLineEndings(remarkEdit.getText().toString()));

        String faceToFaceJson = JsonHelper.getInstance().toJson(faceToFace);

        // Without a stored user, `params` stays "" and the request is still sent with the
        // evaluation JSON alone.
        String params = "";
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            JsonParams.JsonParamsBuilder builder = new JsonParams.JsonParamsBuilder();
            builder.put("TermID", user.getTermID());
            builder.put("DeputyID", user.getDeputyID());
            builder.put("EvaluateOrgnizationID", evaluateOrgId);
            builder.put("ProposalID", proposalId);
            params = builder.build();
        }

        // The wait dialog is shown before the call; every callback path dismisses it again.
        WaitDialogUtils.showWaitDialogSimple(getActivity());
        PeopleDeputiesApi.getInstance(getActivity()).saveFaceToFace(faceToFaceJson, params, new PeopleDeputiesApi.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                onSubmitted((String) result);
            }

            @Override
            public void onComplete(Object result) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

            public void onSubmitted(String message) {
                // After a success toast the dialog is dismissed, and the result is delivered only
                // if the fragment still belongs to an activity.
                WaitDialogUtils.dismissWaitDialog(getActivity());
                ToastUtils.showToast(getActivity(), message);
                // The caller receives RESULT_OK with FaceToFaceFlag true, and the hosting activity
                // closes, while the fragment is still added to it.
                Intent intent = new Intent();
                intent.putExtra("FaceToFaceFlag", true);
                if (isAdded()) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 校验输入
     */
    private boolean validateInput() {

        // Checks the displayed text, which this class sets only alongside `setEvaluateType`, so
        // non-empty text means a type was chosen.
        if (TextUtils.isEmpty(evaluateView.getText().toString())) {
            ToastUtils.showToast(getActivity(), "请选择评价");
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // `resultCode` is not examined; any returned intent carrying an item is taken as the
        // selection.
        switch (requestCode) {
            case REQUEST_EVALUATE:
                // 取消选择时没有返回数据
                if (data == null) {
                    break;
                }
                // The chooser returns the picked option as a serialized `SelectItem` under the
                // "data" key.
                SelectItem item = (SelectItem) data.getSerializableExtra("data");
                if (item != null) {
                    evaluateView.setText(item.getText());
                    // The option value is parsed as an int, e.g. "3" becomes 3; a non-numeric
                    // value throws `NumberFormatException`.
                    faceToFace.setEvaluateType(Integer.parseInt(item.getValue()));
                }
                break;
        }
    }
}
