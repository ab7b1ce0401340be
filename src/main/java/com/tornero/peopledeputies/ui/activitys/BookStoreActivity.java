/*
 * Shows a paged list of documents for the logged-in user's term and opens each one according to
 * its file type. PagedListHelper drives the paging: it calls loadPage, which sends the page index
 * and TermID to getBookList, and each reply goes back to the helper, which fills the documents
 * list behind the adapter. A tap classifies the file extension through AppHelper. Images open in a
 * photo dialog and videos in PlayerActivity. Documents first pass a storage-permission check, then
 * open from a local copy or are downloaded behind a progress dialog and shown in PdfActivity.
 */
package com.tornero.peopledeputies.ui.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.AppConstants;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Document;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.AppHelper;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.dialog.PhotoDisplayDialogFragment;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;
import app.list.BaseListAdapter;
import app.list.BaseViewHolder;
import app.list.OnPageLoadListener;
import app.list.PagedListHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BookStoreActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private Toolbar toolbar;
    private TextView titleView;
    private View waitView, refreshView;
    private PagedListHelper refreshHelper;
    private ProgressDialog progressDialog;
    private BaseListAdapter<Document> adapter;
    /**
     * Set on each tap and read by requestSDCardPermission. It carries the tapped item across the
     * permission request, including the re-run that EasyPermissions makes after request 1002 is
     * granted.
     */
    private Document selectedDocument;
    /**
     * This same list is given to both the adapter and refreshHelper. The helper fills it, and the
     * adapter renders it.
     */
    private ArrayList<Document> documents = new ArrayList<>();
    private static final String TAG = "BookStoreActivity";

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookStoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);

        ActivityCollector.getInstance().addActivity(this);

        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This closes a download dialog still showing when the activity pauses. The download
        // itself keeps running.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_tool_title);
        waitView = findViewById(R.id.wait_view);
        refreshView = findViewById(R.id.smart_refresh_layout_view);
        // The page index and loading mode are passed through loadPage and requestPage unchanged,
        // so each reply is handed back with the values of the request that produced it.
        refreshHelper = new PagedListHelper<>(this, refreshView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int loadingMode) {
                loadPage(pageIndex, loadingMode);
            }
        });
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("学习交流");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();
        // The wait view is shown before the first request. Every request callback hides it again.
        showWaitView();
        adapter = new BaseListAdapter<Document>(documents, R.layout.lv_document_item) {
            @Override
            protected void convert(BaseViewHolder holder, final Document item, int position) {
                // A non-empty title is wrapped in book-title marks, so "Budget" shows as
                // "《Budget》". An empty title does not call setText.
                if (!TextUtils.isEmpty(item.getWorkTitle())) {
                    StringBuffer title = new StringBuffer();
                    title.append("《").append(item.getWorkTitle()).append("》");
                    holder.setText(R.id.tv_title, title.toString());
                }
                holder.loadImage(BookStoreActivity.this, R.id.iv_book, item.getImgUrl());
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectedDocument = documents.get(position);
                if (TextUtils.isEmpty(selectedDocument.getFileUrl())) {
                    ToastUtils.showToast(BookStoreActivity.this, "文件下载路径为空");
                } else {
                    String fileUrl = selectedDocument.getFileUrl();
                    // The extension is everything after the last dot: "files/report.pdf" gives
                    // "pdf". A URL with no dot has lastIndexOf equal to -1, so substring(0)
                    // returns the whole URL as the extension.
                    int index = fileUrl.lastIndexOf(".");
                    String extension = fileUrl.substring(index + 1);
                    // Any category other than 1, 2 or 3 shows the unsupported-type toast.
                    switch (AppHelper.getInstance(BookStoreActivity.this).getCategoryOf(extension)) {
                        case 1: // image
                            PhotoDisplayDialogFragment dialogFragment = new PhotoDisplayDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", selectedDocument.getFileUrl());
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getSupportFragmentManager(), "PhotoDisplayDialogFragment");
                            break;
                        case 2: // video
                            PlayerActivity.start(BookStoreActivity.this, selectedDocument.getFileUrl());
                            break;
                        case 3: // document, needs storage access
                            // Documents are not opened here. The permission check calls
                            // openDocument with selectedDocument once read access is held.
                            requestSDCardPermission();
                            break;
                        default:
                            ToastUtils.showToast(BookStoreActivity.this, "不支持文档类型");
                            break;
                    }
                }
            }
        });
        // setData must come before loadFirstPage so the first page lands in documents and the
        // adapter.
        refreshHelper.setData(documents, adapter);
        refreshHelper.loadFirstPage();
    }

    @Override
    public void showWaitView() {
        super.showWaitView();
        LoadingViewUtils.showLoading(waitView, refreshView);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void openDocument(final Document document) {
        // The local path is the external-storage root plus "/HZPeopleDeputies/download/" and the
        // last URL segment, so "docs/plan.pdf" maps to ".../download/plan.pdf". downloadDocument
        // is given that same segment as the file name.
        final File targetFile = new File(Environment.getExternalStorageDirectory().getPath() + "/HZPeopleDeputies/download/" + document.getFileUrl().substring(document.getFileUrl().lastIndexOf("/") + 1, document.getFileUrl().length()));
        if (targetFile.exists()) {
            String fileUrl = document.getFileUrl();
            int index = fileUrl.lastIndexOf(".");
            String extension = fileUrl.substring(index + 1);
            // A cached file opens only when its extension equals the first entry of
            // AppConstants.PDF_EXTENSIONS. Other cached files get no response.
            if (extension.equals(AppConstants.PDF_EXTENSIONS[0])) {
                PdfActivity.start(this, targetFile.getPath());
            }
        } else {
            // A missing local copy is downloaded only after the user confirms. Cancel does
            // nothing.
            new SecondConfirmDialog().setTitle("温馨提示").setContent("确定下载该文档？").setCallback(new SecondConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    downloadDocument(document.getFileUrl(), document.getFileUrl().substring(document.getFileUrl().lastIndexOf("/") + 1, document.getFileUrl().length()));
                }

                @Override
                public void onCancel() {

                }
            }).show(getSupportFragmentManager(), "SecondConfirmDialog");
        }
    }

    private void downloadDocument(final String fileUrl, final String fileName) {
        showDownloadDialog();
        // The callbacks check progressDialog for null because showDownloadDialog can fail and
        // leave it unset. Success and error both dismiss it.
        PeopleDeputiesApi.getInstance(this).downloadFile(fileUrl, fileName, new PeopleDeputiesApi.DownloadCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                PdfActivity.start(BookStoreActivity.this, file.getPath());
            }

            @Override
            public void onProgress(float progress, long current, int count) {
                if (progressDialog != null) {
                    // Progress is treated as a fraction and scaled to the dialog's default 0 to
                    // 100 range, so 0.42 shows as 42.
                    progressDialog.setProgress((int) (progress * 100.0f));
                }
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
                NetworkErrorHandler.reportNetworkError(BookStoreActivity.this, e);
            }
        });
    }

    private void showDownloadDialog() {
        try {
            // The dialog cannot be cancelled by the user. Only the download callbacks or onPause
            // dismiss it. Any exception while building or showing it is caught and printed.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog));
            progressDialog.setCancelable(false);
            progressDialog.setTitle("下载数据...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadPage(final long pageIndex, final int loadingMode) {
        // With no stored user, nothing is requested and no callback runs, so the wait view and the
        // helper's loading state stay as they are.
        LoginUser loginUser = AppPrefs.getUser(this);
        if (loginUser != null) {
            PagerParam pagerParam = new PagerParam();
            pagerParam.setPageIndex(pageIndex);
            // Two JSON strings are sent: the pager parameters carrying the page index, and the
            // request parameters carrying the user's TermID.
            requestPage(JsonHelper.getInstance().toJson(pagerParam), new JsonParams.JsonParamsBuilder()
                    .put("TermID", loginUser.getTermID()).build(), pageIndex, loadingMode);
        }
    }

    private void requestPage(String jsonParamsStr, String jsonRequestParam, final long pageIndex, final int loadingMode) {
        PeopleDeputiesApi.getInstance(this).getBookList(jsonParamsStr, jsonRequestParam, new PeopleDeputiesApi.ResultCallback<Pager<Document>>() {
            @Override
            public void onSuccess(Pager<Document> documentPager) {
                showPage(documentPager);
            }

            private void showPage(Pager<Document> documentPager) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                // Success is the only path that passes the page to the helper. The index and mode
                // let it place the page according to the request that asked for it.
                refreshHelper.onPageLoaded(pageIndex, loadingMode, documentPager);
            }

            @Override
            public void onComplete(Object o) {
                // onComplete only hides the loading view. It does not touch the helper's loading
                // state.
                LoadingViewUtils.hideLoading(waitView, refreshView);
            }

            @Override
            public void onError(Exception error) {
                // Errors and server messages both end the helper's loading state for this mode, so
                // its refresh or load-more indicator does not hang.
                LoadingViewUtils.hideLoading(waitView, refreshView);
                refreshHelper.finishLoad(loadingMode);
                NetworkErrorHandler.reportNetworkError(BookStoreActivity.this, error);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                refreshHelper.finishLoad(loadingMode);
                ToastUtils.showToast(BookStoreActivity.this, message);
            }
        });
    }

    /**
     * After request 1002 is granted, EasyPermissions calls this method again. hasPermissions then
     * passes and the selected document opens.
     */
    @AfterPermissionGranted(1002)
    private void requestSDCardPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            openDocument(selectedDocument);
        } else {
            // Do not have permissions, request them now

            EasyPermissions.requestPermissions(this, getString(R.string.read_sdcard),
                    1002, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is required for the PermissionCallbacks below and the AfterPermissionGranted
        // re-run to fire.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial sends the user to the app settings dialog. An ordinary denial
        // does nothing, and the document stays unopened.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
