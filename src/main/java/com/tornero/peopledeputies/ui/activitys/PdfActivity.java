/*
 * Shows a local PDF file whose path arrives in the "Path" extra. initData stores the path and then
 * checks READ_EXTERNAL_STORAGE. If the permission is held, the file is rendered at once. Otherwise
 * EasyPermissions asks with code 1002 and, on grant, calls requestSDCardPermission again through
 * @AfterPermissionGranted, which then reaches showPdf. A permanent denial opens the app settings
 * dialog. Rendering is configured on PDFView's builder.
 */
package com.tornero.peopledeputies.ui.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.utils.ToastUtils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PdfActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "PdfActivity";
    private PDFView pdfView;


    private String filePath;

    private Toolbar toolbar;
    private TextView titleView;


    /**
     * Launched with plain startActivity, so the caller gets no result.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("Path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // initViews fills the view fields that initToolbar uses. initData goes last before the
        // listeners because it starts the permission check and possibly the rendering.
        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        pdfView = (PDFView)findViewById(R.id.pdfView);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        titleView = (TextView)findViewById(R.id.tv_tool_title);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Both titles are blanked, so the toolbar shows only the back arrow.
        toolbar.setTitle("");
        titleView.setText("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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

    @Override
    public void initData() {
        super.initData();
        filePath = getIntent().getStringExtra("Path");
        // Must follow the filePath assignment, since showPdf reads that field.
        requestSDCardPermission();
    }

    /**
     * The 1002 here matches the request code passed to requestPermissions. That match is what lets
     * a grant run this method again and render the file.
     */
    @AfterPermissionGranted(1002)
    private void requestSDCardPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            showPdf();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.read_sdcard), 1002, perms);
        }

    }

    private void showPdf() {
        // The caller must supply a Path extra: new File throws NullPointerException on a null
        // path.
        File file = new File(filePath);
        if (!file.exists()) {
            // On a missing file the activity stays open with an empty PDFView and only this toast.
            ToastUtils.showToast(this, "文件不存在");
        } else {
            // Pages scroll vertically, double-tap is on, annotations are off, and no password or
            // scroll handle is used. The listeners below have empty bodies, so loading, page
            // changes and errors produce no visible reaction. load() starts reading the file.
            pdfView.fromFile(file)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .onDraw(new OnDrawListener() {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                        }
                    })
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {

                        }
                    })
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {

                        }
                    })
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {

                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {

                        }
                    })
                    .onRender(new OnRenderListener() { // called after document is rendered for the first time
                        @Override
                        public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

                        }
                    })
                    .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    // spacing between pages in dp. To define spacing color, set view background
                    .spacing(0)
                    .load();

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the rendering after a grant comes from the @AfterPermissionGranted method,
        // not from here.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when the user chose not to be asked again. A plain
        // denial leaves the view blank, and the next launch asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
