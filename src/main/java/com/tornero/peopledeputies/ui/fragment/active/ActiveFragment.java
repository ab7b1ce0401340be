/*
 * Shows the details of one activity: title, time, organizer, address, host, type, QR code, HTML
 * description, participant counts per level and attached documents. The Active passed in the
 * arguments supplies the ID for a detail request; the server result replaces it and drives
 * refreshViews. Tapping a document routes by file category to an image dialog, a player screen or
 * a storage-permission check. After that check, a local PDF copy is opened, or the file is
 * downloaded first. selectedDocument carries the tapped document across the permission request,
 * and progressDialog is shared between the download start and its callbacks.
 */
package com.tornero.peopledeputies.ui.fragment.active;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornero.peopledeputies.AppConstants;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Active;
import com.tornero.peopledeputies.bean.Document;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.AppHelper;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.PdfActivity;
import com.tornero.peopledeputies.ui.activitys.PlayerActivity;
import com.tornero.peopledeputies.ui.dialog.PhotoDisplayDialogFragment;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.DialogUtils;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import adapter.DocumentAdapter;

import app.config.AppPrefs;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 活动详情界面
 */
public class ActiveFragment extends BaseFragment {

    /**
     * Starts as the argument object and is replaced by the full server result on success; initData
     * ensures it is non-null before any use.
     */
    private Active active;
    private TextView titleView, dayView, unitView, digestView;
    private TextView superiorNumberView, superiorPeopleView;
    private TextView levelNumberView, levelPeopleView;
    private TextView subordinateNumberView, subordinatePeopleView;
    private ImageView qrCodeView;
    private TextView addressView;
    private TextView hostView;
    private TextView typeView;
    private ListView docListView;
    /**
     * Set on every document tap, so requestSDCardPermission, which takes no parameters and may be
     * re-invoked after a grant, knows which document to open.
     */
    private Document selectedDocument;
    /**
     * Created by showDownloadProgress and dismissed by the download callbacks; null until the
     * first download starts.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; a missing "Active" entry leaves
        // the field null, which initData covers.
        active = (Active) getArguments().getSerializable("Active");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before initData, whose request may call refreshViews, and before
        // initListeners, which attaches to qrCodeView.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView = (TextView) findView(R.id.tv_apply_active_title);
        dayView = (TextView) findView(R.id.tv_apply_active_day);
        typeView=(TextView)findView(R.id.tv_active_type);
        hostView=(TextView)findView(R.id.tv_active_host);
        qrCodeView = (ImageView) findView(R.id.iv_me_QR_code);
        addressView=(TextView)findView(R.id.tv_active_address);
        unitView = (TextView) findView(R.id.tv_active_unit);
        digestView = (TextView) findView(R.id.tv_active_look_digest);
        docListView=  (ListView)findView(R.id.list_view_doc);
        superiorNumberView = (TextView) findView(R.id.tv_superior_number);
        superiorPeopleView = (TextView) findView(R.id.tv_superior_people);
        levelNumberView = (TextView) findView(R.id.tv_level_number);
        levelPeopleView = (TextView) findView(R.id.tv_level_people);
        subordinateNumberView = (TextView) findView(R.id.tv_subordinate_number);
        subordinatePeopleView = (TextView) findView(R.id.tv_subordinate_people);
    }

    @Override
    protected void initData() {
        super.initData();
        if (active == null) {
            active = new Active(); //为了避免空指针
        }
        loadData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The click reads active at tap time, so it uses the server's QR URL once the detail has
        // loaded; an empty URL does nothing.
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //大图显示二维码图片
                if (!TextUtils.isEmpty(active.getQrCodeUrl())) {
                    DialogUtils.showImageDialog(getActivity(), active.getQrCodeUrl());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Without a stored user, no request is made and the views keep their layout defaults;
        // otherwise the request carries the ActivityID and the user's RegionLevelType.
        LoginUser loginUser = AppPrefs.getUser(getActivity());
        if (loginUser != null) {
            String params = new JsonParams.JsonParamsBuilder().put("ActivityID", active.getId())
                    .put("RegionLevelType", loginUser.getRegionLevelType()).build();
            requestActiveDetail(params);
        }
    }

    private void requestActiveDetail(String params) {
        // Each callback below dismisses the wait dialog, so it is closed however the request ends.
        WaitDialogUtils.showWaitDialogSimple(getActivity());
        PeopleDeputiesApi.getInstance(getActivity()).getActiveDetail(params, new PeopleDeputiesApi.ResultCallback<Active>() {
            @Override
            public void onSuccess(Active result) {
                //成功获取活动的详细
                WaitDialogUtils.dismissWaitDialog(getActivity());
                // The result is stored even when the fragment is detached, but the views are
                // refreshed only while it is added, since getString and the views need an attached
                // fragment.
                active = result;
                if (isAdded()) {
                    refreshViews();
                }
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

        });
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        // Null values from the server show as empty text, since TextView treats a null text as
        // empty.
        titleView.setText(active.getTitle());
        dayView.setText(active.getRangesTime());
        unitView.setText(active.getOrganizationName());
        addressView.setText(active.getAddress());
        hostView.setText(active.getActivityHostPerson());
        typeView.setText(active.getActivityType());
        // Glide is bound to the activity, so the QR load is skipped when the fragment has none.
        if (getActivity() != null) {
           Glide.with(getActivity()).load(active.getQrCodeUrl()).into(qrCodeView);
        }
        // Null content is passed as an empty string, so Html.fromHtml always receives a string.
        digestView.setText(Html.fromHtml(TextUtils.isEmpty(active.getContent()) ? "" : active.getContent()));
        //参与人数
        ArrayList<String> higherLevels = active.getHigherLevel();
        ArrayList<String> currentLevels = active.getCurrentLevel();
        ArrayList<String> lowerLevels = active.getLowerLevel();
        // The count label is formatted with the list size, or 0 for a null or empty list. The
        // names label is set only when names exist, joined with commas: ["A","B"] gives 2 and
        // "A,B". An empty list leaves the names label unchanged. The two following levels use the
        // same rule.
        if (ListUtils.isEmpty(higherLevels)) {
            superiorNumberView.setText(String.format(getString(R.string.active_superior_people), 0));
        } else {
            superiorNumberView.setText(String.format(getString(R.string.active_superior_people), higherLevels.size()));
            superiorPeopleView.setText(ListUtils.join(higherLevels, ","));
        }
        if (ListUtils.isEmpty(currentLevels)) {
            levelNumberView.setText(String.format(getString(R.string.active_level_people), 0));
        } else {
            levelNumberView.setText(String.format(getString(R.string.active_level_people), currentLevels.size()));
            levelPeopleView.setText(ListUtils.join(currentLevels, ","));
        }
        if (ListUtils.isEmpty(lowerLevels)) {
            subordinateNumberView.setText(String.format(getString(R.string.active_subordinate_people), 0));
        } else {
            subordinateNumberView.setText(String.format(getString(R.string.active_subordinate_people), lowerLevels.size()));
            subordinatePeopleView.setText(ListUtils.join(lowerLevels, ","));
        }
        //设置文档 ListView
        DocumentAdapter adapter =new DocumentAdapter(getActivity(),active.getFileList());
        // A new adapter and item listener are installed on every refresh, replacing the previous
        // ones.
        docListView.setAdapter(adapter);
        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Document document=(Document) parent.getItemAtPosition(position);
                selectedDocument =document;
                if(TextUtils.isEmpty(document.getFileUrl())){
                    ToastUtils.showToast(getActivity(),"文件下载路径为空");
                }else{
                    String url=document.getFileUrl();
                    // The extension is the text after the last dot. A URL ending in
                    // "/f/report.pdf" gives "pdf", "x.pdf?a=1" gives "pdf?a=1", and a URL with no
                    // dot yields the whole URL.
                    String extension= url.substring(url.lastIndexOf(".") + 1);
                    // AppHelper maps the extension to a category number; anything other than 1, 2
                    // or 3 shows an unsupported-type toast.
                    switch (AppHelper.getInstance(getActivity()).getCategoryOf(extension)) {
                        case 1:
                            //图片
                            PhotoDisplayDialogFragment fragment = new PhotoDisplayDialogFragment();
                            Bundle data = new Bundle();
                            data.putString("Url", document.getFileUrl());
                            fragment.setArguments(data);
                            // The image dialog receives the file URL under the key "Url".
                            fragment.show(getFragmentManager(), "PhotoDisplayDialogFragment");
                            break;
                        // Audio and video are opened by URL in PlayerActivity, without any
                        // download or permission check.
                        case 2:
                            //音视频
                            PlayerActivity.start(getActivity(), document.getFileUrl());
                            break;
                        // Documents go through the permission check, which then opens or downloads
                        // selectedDocument.
                        case 3:
                            //文档
                            requestSDCardPermission();
                            break;
                        default:
                            ToastUtils.showToast(getActivity(),"不支持文档类型");
                            break;
                    }

                }
            }
        });
    }

    /**
     * EasyPermissions calls this annotated method again once request code 1002 is granted, which
     * is why it reads selectedDocument instead of taking a parameter. When the permission is
     * already held, the document opens at once.
     */
    @AfterPermissionGranted(1002)
    private void requestSDCardPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            openDocument(selectedDocument);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.read_sdcard), 1002, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what re-invokes requestSDCardPermission
        // after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //打开文档

    private void openDocument(final Document document){
        // The local file name is the URL text after the last slash: a URL ending in
        // "/docs/plan.pdf" gives "plan.pdf", looked up under HZPeopleDeputies/download/ on
        // external storage.
        String fileName=document.getFileUrl().substring(document.getFileUrl().lastIndexOf("/")+1,document.getFileUrl().length());
        //本地文件的path
        File downloadsFile = new File(Environment.getExternalStorageDirectory().getPath()+ "/HZPeopleDeputies/download/" +fileName);
        if (downloadsFile.exists()) {
            String extension= document.getFileUrl().substring(document.getFileUrl().lastIndexOf(".") + 1);
            // Only an extension equal to the first entry of AppConstants.PDF_EXTENSIONS opens
            // PdfActivity; an existing local file with any other extension leads to no action.
            if (extension.equals(AppConstants.PDF_EXTENSIONS[0]))
                PdfActivity.start(getActivity(), downloadsFile.getPath());
        }else{
            // When no local copy exists, the user confirms first; the download is named by the
            // same after-last-slash rule, and cancelling does nothing.
            new SecondConfirmDialog().setTitle("温馨提示").setContent("确定下载该文档？")
                    .setCallback(new SecondConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            downloadDocument(document.getFileUrl(),document.getFileUrl().substring(document.getFileUrl().lastIndexOf("/")+1,document.getFileUrl().length())); //下载文档
                        }
                        @Override
                        public void onCancel() {
                        }
                    }).show(getFragmentManager(), "SecondConfirmDialog");
        }
    }

    // 下载文件
    private void downloadDocument(final String url,final String fileName) {
        // The progress dialog is created before the request, so the callbacks can update and
        // dismiss it.
        showDownloadProgress();
        PeopleDeputiesApi.getInstance(getActivity()).downloadFile(url, fileName,new PeopleDeputiesApi.DownloadCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                // The downloaded file is handed to PdfActivity while the fragment is still added.
                if (isAdded()) {
                    PdfActivity.start(getActivity(), file.getPath());
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the dialog is dismissed, the stack trace is printed and the error
                // goes to NetworkErrorHandler; nothing is opened.
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                e.printStackTrace();
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

            // progress is scaled by 100 for the dialog, whose default maximum is 100, so 0.42
            // shows as 42; totalBytes and currentBytes are not used.
            @Override
            public void onProgress(float progress, long totalBytes, int currentBytes) {
                if(progressDialog!=null)
                    progressDialog.setProgress((int) (progress * 100));
            }

        });

    }

    // 显示下载文件对话框
    private void showDownloadProgress() {
        // The user cannot cancel this dialog, so it stays until a download callback dismisses it.
        // Any exception while building or showing it is only printed, and downloadDocument still
        // starts the request.
        try {
            progressDialog= new ProgressDialog(new ContextThemeWrapper(getActivity(),R.style.Theme_AppCompat_Light_Dialog));
            progressDialog.setCancelable(false);
            progressDialog.setTitle("下载数据...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
