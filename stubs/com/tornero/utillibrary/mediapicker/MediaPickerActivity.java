// Replacement for the maker's utility library's media picker screen (the library is not published): a plain file list.
package com.tornero.utillibrary.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the image or video files of the shared storage (newest first, at most MAX_FILES) for
 * multiple choice up to the maximum; "确定" returns the picked paths with RESULT_OK, back
 * or nothing picked returns RESULT_CANCELED. With capture on, "拍照" asks the camera for a new
 * picture in the shared Pictures folder through the FileProvider authority and returns it with
 * the picked paths.
 */
public class MediaPickerActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    static final String EXTRA_EXTENSIONS = "extra_extensions";
    static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    static final String EXTRA_VIDEO = "extra_video";
    static final String EXTRA_CAPTURE_AUTHORITY = "extra_capture_authority";
    private static final int REQUEST_CODE_CAPTURE = 1;

    private static final int MAX_FILES = 300;

    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;
    private int maxSelectable;
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxSelectable = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        final List<String> extensions = intent.getStringArrayListExtra(EXTRA_EXTENSIONS);
        setTitle(intent.getBooleanExtra(EXTRA_VIDEO, false) ? "选择视频" : "选择图片");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final String authority = intent.getStringExtra(EXTRA_CAPTURE_AUTHORITY);
        if (authority != null) {
            Button captureButton = new Button(this);
            captureButton.setText("拍照");
            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture(authority);
                }
            });
            root.addView(captureButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        emptyView = new TextView(this);
        emptyView.setText("正在查找…");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        emptyView.setPadding(pad, pad, pad, pad);
        root.addView(emptyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && getCheckedPaths().size() > maxSelectable) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MediaPickerActivity.this, "最多只能选择" + maxSelectable + "个",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        final File storageRoot = Environment.getExternalStorageDirectory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<>();
                scan(storageRoot, extensions, found);
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFiles(storageRoot, found);
                    }
                });
            }
        }).start();
    }

    private static void scan(File dir, List<String> extensions, List<File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (found.size() >= MAX_FILES) {
                return;
            }
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, extensions, found);
            } else if (extensions != null && extensions.contains(extensionOf(child.getName()))) {
                found.add(child);
            }
        }
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private void showFiles(File storageRoot, List<File> found) {
        if (isFinishing()) {
            return;
        }
        files.clear();
        files.addAll(found);
        String rootPath = storageRoot == null ? "" : storageRoot.getAbsolutePath() + File.separator;
        adapter.clear();
        for (File file : files) {
            String path = file.getAbsolutePath();
            adapter.add(path.startsWith(rootPath) ? path.substring(rootPath.length()) : path);
        }
        emptyView.setText("没有找到文件");
    }

    private ArrayList<String> getCheckedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                paths.add(files.get(i).getAbsolutePath());
            }
        }
        return paths;
    }

    private void capture(String authority) {
        if (getCheckedPaths().size() >= maxSelectable) {
            Toast.makeText(this, "最多只能选择" + maxSelectable + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        captureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, captureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            ArrayList<String> paths = getCheckedPaths();
            paths.add(captureFile.getAbsolutePath());
            finishWith(paths);
        }
    }

    private void confirm() {
        ArrayList<String> paths = getCheckedPaths();
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            finishWith(paths);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
