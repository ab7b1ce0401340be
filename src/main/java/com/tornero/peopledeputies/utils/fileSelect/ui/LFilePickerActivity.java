/*
 * Lets the user browse storage, starting at a fixed audio folder on external storage, and pick
 * files, then returns the chosen absolute paths to the caller as a string-list extra. The
 * PickerParams passed under "param" set the title, colours, button text, suffix filter,
 * hidden-file display and single or multi mode. currentPath, fileList and selectedPaths are the
 * shared state. Tapping a directory or the back label relists fileList through FileUtils.getFiles
 * with pathFilter and hands it to the adapter, while tapping a file changes selectedPaths. Results
 * go out through returnSelection on every exit except the toolbar navigation.
 */
package com.tornero.peopledeputies.utils.fileSelect.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.utils.fileSelect.widget.EmptyRecyclerView;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.FileAdapter;

import util.FileUtils;

import filter.PathFilter;
import model.PickerParams;
import extras.ExtraKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LFilePickerActivity extends AppCompatActivity {
    private final String TAG = "FilePickerTag";
    private EmptyRecyclerView recyclerView;
    private TextView pathText;
    private TextView backText;
    private Button addButton;
    private List<File> fileList;
    private String currentPath;
    private PathFilter pathFilter;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private FileAdapter adapter;
    private View emptyView;
    private Toolbar toolbar;
    private PickerParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lfile_picker);
        Intent intent = getIntent();
        // params must be read before bindViews, which uses it for the button text.
        params = (PickerParams) intent.getExtras().getSerializable("param");
        // Views are bound before setSupportActionBar and initToolbar, which both use toolbar, and
        // initToolbar also uses addButton.
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //toolbar
        initToolbar();
        // When storage is not mounted, only a toast is shown, and the adapter and click listeners
        // are never set up.
        if (!isStorageMounted()) {
            Toast.makeText(this, R.string.NotFoundPath, Toast.LENGTH_SHORT).show();
        } else {
            // This start path ends in a slash, while paths set later by navigation come from File
            // and have none.
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HZPeopleDeputies/file/audio/";
            pathText.setText(currentPath);
            // pathFilter must exist before listFiles, which passes it to FileUtils.getFiles.
            pathFilter = new PathFilter(params.getSuffixes());
            fileList = listFiles(currentPath);
            adapter = new FileAdapter(fileList, this, pathFilter, params.isMultiMode());
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter.setShowHidden(params.isShowHidden());
            recyclerView.setAdapter(adapter);
            recyclerView.setmEmptyView(emptyView);
            bindListeners();
        }
    }

    private void initToolbar() {
        if (params.getTitle() != null) {
            toolbar.setTitle(params.getTitle());
        }
        // A colour of 0 counts as unset, so a fully transparent title colour cannot be requested.
        if (params.getTitleColor() != 0) {
            toolbar.setTitleTextColor(params.getTitleColor());
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for other text.
        if (params.getBackgroundColor() != null) {
            toolbar.setBackgroundColor(Color.parseColor(params.getBackgroundColor()));
        }

        // Single mode hides the add button, because tapping a file there returns at once.
        if (!params.isMultiMode()) {
            addButton.setVisibility(View.GONE);
        }

        // Values 0 and 1 choose one of two icons; any other value keeps the toolbar's default
        // navigation icon.
        switch (params.getNavStyle()) {
            case 0:
                toolbar.setNavigationIcon(R.mipmap.backincostyleone);
                break;
            case 1:
                toolbar.setNavigationIcon(R.mipmap.backincostyletwo);
                break;
            default:
                break;
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }

    private void bindListeners() {

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParent returns null at the file-system root, and the tap is then ignored.
                String path = new File(currentPath).getParent();
                if (path != null) {
                    currentPath = path;
                    fileList = listFiles(currentPath);
                    adapter.setData(fileList);
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                    updatePathText(currentPath);
                    // Going up clears every selection and resets the button label to its text
                    // without a count.
                    selectedPaths.clear();
                    if (params.getButtonText() != null) {
                        addButton.setText(params.getButtonText());
                    } else {
                        addButton.setText(R.string.Selected);
                    }

                }
            }
        });

        adapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (params.isMultiMode()) {
                    if (fileList.get(position).isDirectory()) {
                        // Entering a directory keeps selectedPaths, unlike going up through the
                        // back label.
                        enterDirectory(position);
                    } else {
                        // A tap toggles the file's path: if it is already selected it is removed,
                        // otherwise it is added.
                        if (selectedPaths.contains(fileList.get(position).getAbsolutePath())) {
                            selectedPaths.remove(fileList.get(position).getAbsolutePath());
                        } else {
                            selectedPaths.add(fileList.get(position).getAbsolutePath());
                        }

                        if (params.getButtonText() != null) {
                            // The count is shown only when it is non-zero; for example, button
                            // text "Add" with two picks reads "Add( 2 )".
                            addButton.setText(params.getButtonText() + (selectedPaths.size() == 0 ? "" : "( " + selectedPaths.size() + " )"));
                        } else {
                            addButton.setText(getString(R.string.Selected) + (selectedPaths.size() == 0 ? "" : "( " + selectedPaths.size() + " )"));
                        }

                    }

                } else {
                    if (fileList.get(position).isDirectory()) {
                        enterDirectory(position);
                    } else {
                        // In single mode the first file tapped is returned at once.
                        selectedPaths.add(fileList.get(position).getAbsolutePath());
                        returnSelection();
                    }
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Even in multi mode, the button returns only when exactly one path is selected.
                // With none it shows the empty message, or a default when that message is empty,
                // and with more than one it shows a single-audio warning.
                if (selectedPaths.size() < 1) {
                    String message = params.getEmptyMessage();
                    if (TextUtils.isEmpty(message)) {
                        Toast.makeText(LFilePickerActivity.this, R.string.NotFoundBooks, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LFilePickerActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedPaths.size() > 1) {
                    ToastUtils.showToastRes(LFilePickerActivity.this, R.string.OnlyOneAudio);
                } else {
                    returnSelection();
                }
            }
        });
    }

    private void enterDirectory(int position) {
        // position must index the current fileList, whose entry's absolute path becomes the new
        // location.
        currentPath = fileList.get(position).getAbsolutePath();
        updatePathText(currentPath);
        fileList = listFiles(currentPath);
        adapter.setData(fileList);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    private void returnSelection() {
        Intent intent = new Intent();
        // selectedPaths may be empty here, for example when called from onBackPressed, and the
        // result is still RESULT_OK.
        intent.putStringArrayListExtra(ExtraKeys.SELECTED_PATHS, selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends whatever is selected, possibly nothing, instead of moving to the parent
        // directory.
        returnSelection();
    }

    private List<File> listFiles(String path) {
        return FileUtils.getFiles(path, pathFilter);
    }

    private void bindViews() {
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recylerview);
        pathText = (TextView) findViewById(R.id.tv_path);
        backText = (TextView) findViewById(R.id.tv_back);
        addButton = (Button) findViewById(R.id.btn_addbook);
        emptyView = findViewById(R.id.empty_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The custom text is set here at bind time, and the click handlers later set it again with
        // a selection count.
        if (params.getButtonText() != null) {
            addButton.setText(params.getButtonText());
        }
    }

    private boolean isStorageMounted() {
        // Only MEDIA_MOUNTED counts, so read-only media, which reports a different state, is
        // treated as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void updatePathText(String currentPath) {
            pathText.setText(currentPath);
    }

}
