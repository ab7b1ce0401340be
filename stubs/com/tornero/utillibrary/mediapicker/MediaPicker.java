// Replacement for the maker's utility library's media picker entry (the library is not published).
package com.tornero.utillibrary.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tornero.utillibrary.mediapicker.engine.ImageLoaderEngine;
import com.tornero.utillibrary.mediapicker.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.Set;

/**
 * Opens the media picker screen from an activity or a fragment; the result comes back to that
 * host's onActivityResult with the picked paths under MediaPickerActivity.EXTRA_RESULT_SELECTION_PATH.
 */
public final class MediaPicker {

    private final Activity activity;
    private final Fragment fragment;

    private MediaPicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static MediaPicker from(Activity activity) {
        return new MediaPicker(activity, null);
    }

    public static MediaPicker from(Fragment fragment) {
        return new MediaPicker(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeTypes> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** Picker options, set in a chain and applied by forResult. */
    public static final class SelectionCreator {

        private final MediaPicker picker;
        private final Set<MimeTypes> mimeTypes;
        private boolean countable;
        private boolean capture;
        private CaptureStrategy captureStrategy;
        private int maxSelectable = 1;
        private int gridExpectedSize;
        private float thumbnailScale = 0.5f;
        private boolean showPreview = true;
        private ImageLoaderEngine imageEngine;

        private SelectionCreator(MediaPicker picker, Set<MimeTypes> mimeTypes) {
            this.picker = picker;
            this.mimeTypes = mimeTypes;
        }

        public SelectionCreator countable(boolean countable) {
            this.countable = countable;
            return this;
        }

        public SelectionCreator capture(boolean capture) {
            this.capture = capture;
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
            this.captureStrategy = captureStrategy;
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            if (maxSelectable < 1) {
                throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
            }
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            this.gridExpectedSize = size;
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            this.thumbnailScale = scale;
            return this;
        }

        public SelectionCreator showPreview(boolean showPreview) {
            this.showPreview = showPreview;
            return this;
        }

        public SelectionCreator imageEngine(ImageLoaderEngine imageEngine) {
            this.imageEngine = imageEngine;
            return this;
        }

        /** Starts the picker screen; its result arrives with this request code. */
        public void forResult(int requestCode) {
            Activity activity = picker.activity;
            if (activity == null) {
                return;
            }
            ArrayList<String> extensions = new ArrayList<>();
            boolean video = false;
            for (MimeTypes type : mimeTypes) {
                for (String extension : type.getExtensions()) {
                    extensions.add(extension);
                }
                video |= type.toString().startsWith("video/");
            }
            Intent intent = new Intent(activity, MediaPickerActivity.class);
            intent.putStringArrayListExtra(MediaPickerActivity.EXTRA_EXTENSIONS, extensions);
            intent.putExtra(MediaPickerActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
            intent.putExtra(MediaPickerActivity.EXTRA_VIDEO, video);
            if (capture && captureStrategy != null) {
                intent.putExtra(MediaPickerActivity.EXTRA_CAPTURE_AUTHORITY, captureStrategy.authority);
            }
            if (picker.fragment != null) {
                picker.fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
