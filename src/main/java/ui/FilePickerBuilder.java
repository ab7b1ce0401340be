/*
 * Collects picker options through chained setters and, on start(), launches LFilePickerActivity
 * for a result from whichever host was supplied. start() refuses to run without an Activity,
 * framework Fragment or support Fragment; when several are set, the Activity wins, then the
 * framework Fragment. All options are copied into one PickerParams sent as a Serializable extra
 * under the key "param". Unset options arrive as null or 0, except allowDirectory, which defaults
 * to true.
 */
package ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tornero.peopledeputies.utils.fileSelect.ui.LFilePickerActivity;

import model.PickerParams;

public class FilePickerBuilder {
    private Activity activity;
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    private String rootPath;
    private String backgroundColor;
    private String titleText;
    private int titleColor;
    private boolean allowDirectory = true;
    /**
     * Stays 0 unless withRequestCode is called; the host receives this value back in
     * onActivityResult.
     */
    private int requestCode;
    private String suffix;
    /**
     * Passed through as is; 0 when never set.
     */
    private int maxCount;
    private String[] filterTypes;
    private String message;

    public FilePickerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


    public FilePickerBuilder withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }


    public FilePickerBuilder withSupportFragment(android.support.v4.app.Fragment fragment) {
        this.supportFragment = fragment;
        return this;
    }


    public FilePickerBuilder withRootPath(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }


    public FilePickerBuilder withBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }


    public FilePickerBuilder withTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }


    public FilePickerBuilder withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FilePickerBuilder withTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }


    public FilePickerBuilder allowDirectory(boolean allowDirectory) {
        this.allowDirectory = allowDirectory;
        return this;
    }


    public FilePickerBuilder withSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }


    public FilePickerBuilder withMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }


    public FilePickerBuilder withFilterTypes(String[] filterTypes) {
        this.filterTypes = filterTypes;
        return this;
    }


    public FilePickerBuilder withMessage(String message) {
        this.message = message;
        return this;
    }

    public void start() {
        // Fails before any Intent is built, so no partial launch happens.
        if (activity == null && fragment == null && supportFragment == null) {
            throw new RuntimeException("You must pass Activity or Fragment by withActivity or withFragment or withSupportFragment method");
        }

        Intent intent = buildIntent();

        Bundle args = buildArguments();
        intent.putExtras(args);

        // Uses the same precedence as buildIntent, so the launching host is the same object whose
        // context built the Intent.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            supportFragment.startActivityForResult(intent, requestCode);
        }
    }

    private Intent buildIntent() {
        Intent intent = null;

        if (activity != null) {
            intent = new Intent(activity, LFilePickerActivity.class);
        } else if (fragment != null) {
            // The fragment must be attached so that getActivity() supplies a context for the
            // Intent.
            intent = new Intent(fragment.getActivity(), LFilePickerActivity.class);
        } else {
            intent = new Intent(supportFragment.getActivity(), LFilePickerActivity.class);
        }

        return intent;
    }

    @NonNull
    private Bundle buildArguments() {
        PickerParams pickerParams = new PickerParams();
        pickerParams.setRootPath(rootPath);
        pickerParams.setBackgroundColor(backgroundColor);
        pickerParams.setTitleText(titleText);
        pickerParams.setTitleColor(titleColor);
        pickerParams.setAllowDirectory(allowDirectory);
        pickerParams.setSuffix(suffix);
        pickerParams.setMaxCount(maxCount);
        pickerParams.setFilterTypes(filterTypes);
        pickerParams.setMessage(message);

        Bundle bundle = new Bundle();
        // Packs every option into one object, so the receiving activity reads them all from this
        // single key.
        bundle.putSerializable("param", pickerParams);
        return bundle;
    }
}
