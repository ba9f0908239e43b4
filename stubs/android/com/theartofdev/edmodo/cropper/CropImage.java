package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/*
 * Stand-in for CropImage of the Android Image Cropper library (com.theartofdev.edmodo.cropper),
 * which is not served here. It has only what the app calls: activity(uri) with the builder options
 * the app sets, start(context, fragment), getActivityResult(data) and the request and error codes.
 * The crop screen itself is CropImageActivity, which the app's manifest declares.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * A null uri makes the crop screen ask the system to pick an image first.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The crop screen returns the cropped file's Uri as the result Intent's data. A null Intent
     * (the screen was left without cropping) gives null.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    /**
     * Collects the options as extras of the Intent that start() sends to CropImageActivity.
     */
    public static final class ActivityBuilder {

        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.putExtra(CropImageActivity.EXTRA_URI, uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(CropImageActivity.EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(CropImageActivity.EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        /**
         * Started through the fragment, so the result reaches the fragment's onActivityResult
         * with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Context context, Fragment fragment) {
            intent.setClass(context, CropImageActivity.class);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * A file Uri of the cropped JPEG in the app's cache directory.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
