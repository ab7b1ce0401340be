/*
 * Shows a make-up sign-in form for one event: the header is filled from the SignDetailBean extra,
 * and the user picks a channel (single choice) and witnesses (multiple choice) from lists fetched
 * from the server and shown in SingleMutiChooseActivity. Picker results come back through
 * onActivityResult. It writes the chosen text into the form views and the chosen IDs into the
 * shared SupplySignIn. The submit menu item checks the form views, then posts RegID, channel ID,
 * witness IDs and remark, and closes the screen on success. Views must be bound before initData,
 * and signIn must exist before any picker result arrives, which the call order in onCreate
 * ensures.
 */
package com.tornero.peopledeputies.ui.activitys.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.SignDetailBean;
import com.tornero.peopledeputies.bean.SupplySignIn;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ClickThrottle;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SignatureApplicationActivity extends BaseActivity {
    /**
     * The two request codes let onActivityResult tell the channel picker's result from the witness
     * picker's, so they must differ.
     */
    public static final int REQUEST_CHANNEL = 1001;

    public static final int REQUEST_WITNESS = 1000;

    private Toolbar toolbar;

    private TextView toolTitle;

    private TextView titleView;

    private TextView timeView;

    private TextView addressView;

    private TextView channelView;

    private TextView proveView;

    private EditText remarkEdit;

    private String regId;

    private SignDetailBean signDetail;

    private SupplySignIn signIn;

    /**
     * Holds the last fetched channel list so the picked item can be matched against what the
     * picker showed.
     */
    private ArrayList<SelectItem> channelList;

    /**
     * Positions returned by the witness picker index into this list, so it must be the same list
     * that the picker was opened with.
     */
    private ArrayList<SelectItem> witnessList;

    /**
     * Maps a position in witnessList to whether it is checked. It is passed into the witness
     * picker to preselect earlier choices and is replaced by the map the picker returns.
     */
    private HashMap<Integer, Boolean> selectedWitnesses;

    /**
     * Launches this screen. The extra keys must match the ones initData reads.
     */
    public static void start(Context context, SignDetailBean signDetail, String regId) {
        Intent intent = new Intent(context, SignatureApplicationActivity.class);
        intent.putExtra("RegID", regId);
        intent.putExtra("SignDetailBean", signDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signature_application);

        //１、注意顺序，这里在setContentView后面
        ActivityCollector.getInstance().addActivity(this);
        // Views are bound first because initToolbar and initData write into them.
        initViews();

        //2、初始化顶部toolbar
        initToolbar();

        // initData needs the bound views. initVariables then creates the empty SupplySignIn and
        // witness map that later results write into, so it must run before any picker can return.
        initData();
        initVariables();
        initListeners();
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolTitle = (TextView) findViewById(R.id.tv_tool_title);

        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        proveView = (TextView) findViewById(R.id.tv_prove_people);

        remarkEdit = (EditText) findViewById(R.id.edt_remark);
        channelView = (TextView) findViewById(R.id.tv_supply_channel);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        toolTitle.setText("补签申请");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        regId = intent.getStringExtra("RegID");

        signDetail = (SignDetailBean) intent.getSerializableExtra("SignDetailBean");
        // A missing extra falls back to an empty bean, so the getter calls below and the BizID
        // lookups in the pickers still run on a non-null object.
        if(signDetail == null) {
            signDetail = new SignDetailBean();
        }

        titleView.setText(signDetail.getBizName());
        timeView.setText(signDetail.getBizTimeRange());
        addressView.setText(signDetail.getAddress());
    }

    @Override
    public void initVariables() {
        super.initVariables();
        selectedWitnesses = new HashMap<Integer, Boolean>();
        signIn = new SupplySignIn();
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
        channelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as too fast are ignored, so rapid taps don't
                // start several channel requests and pickers.
                if(!ClickThrottle.isFastClick()){
                    showChannelPicker();
                }
            }
        });
        proveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches the witness list again. The picker opens only when the list
                // arrives.
                showWitnessPicker();
            }
        });
    }

    /**
     * Channels are requested for this event's BizID. The picker is opened from onSuccess, not
     * here.
     */
    private void showChannelPicker() {
        DropDownParam param = new DropDownParam();
        param.setType(DropDownParam.TYPE_ATTENDANCE_CHANNEL);
        param.setBizID(signDetail.getBizID());
        requestChannels(param);
    }

    private void requestChannels(DropDownParam param) {

        PeopleDeputiesApi.getInstance(this).getDropDown(param, new PeopleDeputiesApi.ResultCallback<ArrayList<SelectItem>>() {
            @Override
            public void onSuccess(ArrayList<SelectItem> result) {
                // The list is stored before the picker is launched, so it is still held when the
                // picker's result is handled.
                channelList = result;
                SingleMutiChooseActivity.startForResult(SignatureApplicationActivity.this, "签到通道",
                        SingleMutiChooseActivity.MODE_SINGLE, channelList, REQUEST_CHANNEL);
            }

            @Override
            public void onComplete(Object result) {

            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(SignatureApplicationActivity.this, message);
            }

            @Override
            public void onError(Exception ex) {
                NetworkErrorHandler.reportNetworkError(SignatureApplicationActivity.this, ex);
            }
        });
    }

    private void showWitnessPicker() {
        DropDownParam param = new DropDownParam();
        param.setType(DropDownParam.TYPE_ATTENDANCE_REGISTER);
        param.setBizID(signDetail.getBizID());
        requestWitnesses(param);
    }

    private void requestWitnesses(DropDownParam param) {

        PeopleDeputiesApi.getInstance(this).getDropDown(param, new PeopleDeputiesApi.ResultCallback<ArrayList<SelectItem>>() {
            @Override
            public void onSuccess(ArrayList<SelectItem> result) {
                // The fresh list replaces the old one. The positions in selectedWitnesses are
                // applied against it when the picker opens, and against it again when the result
                // comes back.
                witnessList = result;
                SingleMutiChooseActivity.startWithMapForResult(SignatureApplicationActivity.this, "证明人",
                        SingleMutiChooseActivity.MODE_MULTI, witnessList, selectedWitnesses, REQUEST_WITNESS);
            }

            @Override
            public void onComplete(Object result) {

            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(SignatureApplicationActivity.this, message);
            }

            @Override
            public void onError(Exception ex) {
                NetworkErrorHandler.reportNetworkError(SignatureApplicationActivity.this, ex);
            }
        });
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_submit:
                // Submission runs only when validation passes; otherwise validateInput has already
                // shown a toast. The result of super is returned either way.
                if(validateInput()) {
                    submitSignature();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the text shown in the views rather than the IDs held in signIn: the channel first,
     * then the witnesses, so only the first missing field is reported. A witness pick that leaves
     * every box unchecked sets proveView to an empty string, which fails here.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(channelView.getText().toString())) {
            ToastUtils.showToast(this, "请选择补签通道");
        } else if (TextUtils.isEmpty(proveView.getText().toString())) {
            ToastUtils.showToast(this, "请先选择证明人");
        } else {
            valid = true;
        }
        return valid;
    }

    private void submitSignature() {
        // The remark is normalized and stored on signIn before the JSON is built, because the
        // builder reads it back from signIn.
        signIn.setRemark(StringUtils.normalizeLineEndings(remarkEdit.getText().toString()));

        // Channel ID and witness IDs come from signIn as set in onActivityResult. The witness ID
        // list is serialized to its own JSON string and nested as the WitnessList value.
        String params = new JsonParams.JsonParamsBuilder().
                put("RegID", regId).
                put("ChannelID", signIn.getSignInChannelID()).
                put("WitnessList", JsonHelper.getInstance().toJson(signIn.getDeputyList())).
                put("Remark", signIn.getRemark()).
                build();

        submitApplication(params);
    }

    private void submitApplication(String params) {
        // Every callback below dismisses the wait dialog. On success the server's message is
        // toasted and the screen closes.
        WaitDialogUtils.showWaitDialogSimple(this);

        PeopleDeputiesApi.getInstance(this).saveSupplySignIn(params, new PeopleDeputiesApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                WaitDialogUtils.dismissWaitDialog(SignatureApplicationActivity.this);
                ToastUtils.showToast(SignatureApplicationActivity.this, msg);
                finish();
            }

            @Override
            public void onComplete(Object result) {
                WaitDialogUtils.dismissWaitDialog(SignatureApplicationActivity.this);
            }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(SignatureApplicationActivity.this);
                ToastUtils.showToast(SignatureApplicationActivity.this, message);
            }

            @Override
            public void onError(Exception ex) {
                WaitDialogUtils.dismissWaitDialog(SignatureApplicationActivity.this);
                NetworkErrorHandler.reportNetworkError(SignatureApplicationActivity.this, ex);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHANNEL:
                // A cancelled picker leaves the previously chosen channel in place.
                if(resultCode == RESULT_OK) {
                    SelectItem channel = (SelectItem) data.getSerializableExtra("data");
                    if (channel != null) {
                        channelView.setText(channel.getText());
                        signIn.setSignInChannelID(channel.getValue());
                    }
                }
                break;
            case REQUEST_WITNESS:
                if(resultCode == RESULT_OK) {
                    // The returned map replaces the stored one, so the next witness picker opens
                    // with these boxes checked.
                    selectedWitnesses = (HashMap<Integer, Boolean>) data.getSerializableExtra("data");
                    if (selectedWitnesses != null && !selectedWitnesses.isEmpty()) {
                        StringBuffer buffer = new StringBuffer();
                        Set<Integer> keys = selectedWitnesses.keySet();
                        int index;
                        ArrayList<String> witnessIDList = new ArrayList<String>();
                        // Keys are positions into witnessList. Only entries mapped to true add an
                        // ID and a display name, each name followed by a full-width comma.
                        for (Iterator it = keys.iterator(); it.hasNext(); ) {
                            index = (int) it.next();
                            if (selectedWitnesses.get(index)) {
                                witnessIDList.add(witnessList.get(index).getValue());
                                buffer.append(witnessList.get(index).getText() + "，");
                            }
                        }
                        String approveStr = "";
                        // Drops the single trailing separator: names A and B build "A，B，", which
                        // becomes "A，B". If nothing was checked, the text stays empty.
                        if(buffer.length() > 0) {
                            approveStr = buffer.substring(0, buffer.length() - 1);
                        }
                        proveView.setText(approveStr);
                        signIn.setDeputyList(witnessIDList);
                    }
                }
                break;
            default:
                break;
        }
    }
}
