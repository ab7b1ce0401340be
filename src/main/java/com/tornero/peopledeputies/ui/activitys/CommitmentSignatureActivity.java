/*
 * Captures a handwritten signature full screen and returns it to the caller. Intent extras supply
 * the hint text and two flags, and an optional data path preloads a bitmap into SignatureView.
 * Submit saves the drawn bitmap through ImageUtils and returns its file path under "Signature"
 * with RESULT_OK. An empty pad shows a toast instead. Clear wipes the pad, and close finishes
 * without a result. The back button also returns RESULT_OK, carrying signatureBitmap, which is
 * still null unless submit has run. A back key-up returns an empty intent. startForResult launches
 * from a fragment with REQUEST_CODE, so the reply reaches that fragment.
 */
package com.tornero.peopledeputies.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.view.SignatureView;
import com.tornero.peopledeputies.utils.ImageUtils;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;

import java.io.File;

public class CommitmentSignatureActivity extends BaseActivity {

    private SignatureView signatureView;
    private Button submitButton, clearButton;
    private View closeButton;
    private boolean skipButtonVisible;
    public String hint;
    /**
     * Both flags default to false when the extra is absent.
     */
    public boolean canIgnore = false;
    private Bitmap signatureBitmap;
    public static final int REQUEST_CODE = 1234;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommitmentSignatureActivity.class));
    }

    public static void startForResult(Context context, Fragment fragment) {
        fragment.startActivityForResult(new Intent(context, CommitmentSignatureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.commitment_signature);

        ActivityCollector.getInstance().addActivity(this);
        initViews();
        // loadIntentData must follow initViews because it writes into the hint view and
        // signatureView.
        loadIntentData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        signatureView = findViewById(R.id.signView);
        submitButton = findViewById(R.id.btnSubmit);
        clearButton = findViewById(R.id.btnClear);
        closeButton = findViewById(R.id.btnClose);
    }


    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            hint = intent.getStringExtra("hint");
            if (!StringUtils.isBlank(hint)) {
                TextView hintView = findViewById(R.id.hint);
                hintView.setText(hint);
            }
            canIgnore = intent.getBooleanExtra("canIgnore", false);
            skipButtonVisible = intent.getBooleanExtra("isSkipBtnVisibility", false);
        }

        Uri uri = getIntent().getData();
        if (uri != null) {
            // The data URI's string form is used directly as a file path, so the caller must pass
            // a plain path such as "/sdcard/sign.png". A path with no existing file leaves the pad
            // blank.
            File file = new File(uri.toString());
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                signatureView.setBitmap(bitmap);
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit is refused until the pad has points, so a blank signature is never saved
                // or returned.
                if (signatureView.hasPoints()) {
                    signatureBitmap = signatureView.getBitmap();
                    File file = ImageUtils.saveSignatureBitmap(signatureBitmap);
                    Intent intent = new Intent();
                    // The caller receives the saved file's path, not the bitmap.
                    intent.putExtra("Signature", file.getPath());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showToast(CommitmentSignatureActivity.this, "请签名");
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult is called here, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.putExtra("Signature", signatureBitmap);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity are forwarded to the signature view, and its return
        // value decides whether they count as handled.
        return signatureView.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key-up ends with RESULT_OK and an empty intent. The method returns true for every
        // key, so all key-ups count as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return true;
    }
}
