/*
 * Starts ActivityCheckPermission for a chosen group of permissions and leaves the answer to the
 * calling activity's onActivityResult. Each check method puts two extras in the intent: a
 * MY_PERMISSIONS_* code that selects the permission set and serves as the system request code, and
 * a rationale string resource. It then starts the screen with a REQUEST_* code of its own. The
 * result intent carries PERMISSION_STATUS_KEY set to PROCEED_WITH_PERMISSION or
 * PROCEED_WITHOUT_PERMISSION, or the result is RESULT_CANCELED.
 */
package in.codez.badhaaiho.marshmellowPermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import in.codez.badhaaiho.R;

public class PermissionManager {
    /**
     * Extra key read by ActivityCheckPermission; its value picks the permission set there and is
     * reused as the system request code.
     */
    public static final String MY_PERMISSION_KEY = "permission_key";
    public static final String MY_PERMISSION_MESSAGE_ID = "MESSAGE_ID";
    /**
     * Values for the MY_PERMISSION_KEY extra; ActivityCheckPermission acts only on those it has a
     * case for and stays idle for any other.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_CAMERA = 125;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_ALL = 111;
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 129;
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 127;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_CAMERA_WITH_STORAGE = 115;
    public static final int MY_PERMISSIONS_SMS_READ = 130;
    public static final int MY_PERMISSIONS_SMS_RECEIVE = 131;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_READ_RECEIVE_SMS = 116;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 117;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 126;
    public static final int MY_PERMISSIONS_REQUEST_READ_WRITE_EXTERNAL_STORAGE = 124;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 128;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 143;

    /**
     * Request codes the caller sees in its own onActivityResult, one per check method; separate
     * from the MY_PERMISSIONS_* codes, which come back under the REQUEST_CODE extra on success.
     */
    public static final int REQUEST_ALL_PERMISSION = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 2;
    public static final int REQUEST_WRITE_EXTERNAL_PERMISSION = 3;
    public static final int REQUEST_READ_STORAGE_PERMISSION = 4;
    public static final int REQUEST_PHONESTATE_PERMISSION = 5;
    public static final int REQUEST_GETACCOUNTS_PERMISSION = 6;
    public static final int REQUEST_READCONTACTS_PERMISSION = 7;
    public static final int REQUEST_CAMERA_STOARGE_PERMISSION = 8;
    public static final int REQUEST_READ_RECEIVE_SMS_PERMISSION = 9;
    public static final int REQUEST_LOCATION = 10;

    /**
     * Result extra key; its value is one of the two PROCEED constants below.
     */
    public static final String PERMISSION_STATUS_KEY = "PROCEED_STATUS";
    public static final int PROCEED_WITH_PERMISSION = 1;
    public static final int PROCEED_WITHOUT_PERMISSION = 2;

    public static final String MY_PERMISSIONS_SMS_ID = "SMS";
    public static final String MY_PERMISSIONS_SMS_KEY = "sms_key";
    public static final String MY_PERMISSIONS_SMS_ID_RECEIVE = "SMS_RECEIVE";
    public static final String MY_PERMISSIONS_SMS_KEY_RECEIVE = "sms_key_receive";


    /**
     * The context must be an Activity, since it is cast to start the screen for a result; any
     * other context throws ClassCastException. This asks for phone state, both locations, camera
     * and storage write together.
     */
    public static void checkAllPermission(Context context) {
        Intent intent = new Intent(context, ActivityCheckPermission.class);
        intent.putExtra(PermissionManager.MY_PERMISSION_KEY, MY_PERMISSIONS_REQUEST_ACCESS_ALL);
        intent.putExtra(PermissionManager.MY_PERMISSION_MESSAGE_ID, R.string.permission_all_rationale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, REQUEST_ALL_PERMISSION);
    }

    /**
     * Camera only; the result arrives with request code REQUEST_CAMERA_PERMISSION.
     */
    public static void checkCameraPermission(Context context) {
        Intent intent = new Intent(context, ActivityCheckPermission.class);
        intent.putExtra(PermissionManager.MY_PERMISSION_KEY, MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
        intent.putExtra(PermissionManager.MY_PERMISSION_MESSAGE_ID, R.string.permission_camera_rationale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Phone state only; the result arrives with request code REQUEST_PHONESTATE_PERMISSION.
     */
    public static void checkPhoneStatePermission(Context context) {
        Intent intent = new Intent(context, ActivityCheckPermission.class);
        intent.putExtra(PermissionManager.MY_PERMISSION_KEY, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        intent.putExtra(PermissionManager.MY_PERMISSION_MESSAGE_ID, R.string.permission_phone_rationale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, REQUEST_PHONESTATE_PERMISSION);
    }

    /**
     * Contacts read only; the result arrives with request code REQUEST_READCONTACTS_PERMISSION.
     */
    public static void checkReadContactsPermission(Context context) {
        Intent intent = new Intent(context, ActivityCheckPermission.class);
        intent.putExtra(PermissionManager.MY_PERMISSION_KEY, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        intent.putExtra(PermissionManager.MY_PERMISSION_MESSAGE_ID, R.string.permission_contacts_rationale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, REQUEST_READCONTACTS_PERMISSION);
    }

    /**
     * Camera and external storage write are asked for together under one code, so both must be
     * granted for success.
     */
    public static void checkCameraWithStoragePermission(Context context) {
        Intent intent = new Intent(context, ActivityCheckPermission.class);
        intent.putExtra(PermissionManager.MY_PERMISSION_KEY, MY_PERMISSIONS_REQUEST_ACCESS_CAMERA_WITH_STORAGE);
        intent.putExtra(PermissionManager.MY_PERMISSION_MESSAGE_ID, R.string.permission_camera_stoarge_rationale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA_STOARGE_PERMISSION);
    }

    /**
     * SMS read and receive are asked for together; the result arrives with request code
     * REQUEST_READ_RECEIVE_SMS_PERMISSION.
     */
    public static void checkReadReceivePermission(Context context) {
        Intent intent = new Intent(context, ActivityCheckPermission.class);
        intent.putExtra(PermissionManager.MY_PERMISSION_KEY, MY_PERMISSIONS_REQUEST_ACCESS_READ_RECEIVE_SMS);
        intent.putExtra(PermissionManager.MY_PERMISSION_MESSAGE_ID, R.string.permission_read_receive_sms);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, REQUEST_READ_RECEIVE_SMS_PERMISSION);
    }

    /**
     * Fine and coarse location together; the result arrives with request code REQUEST_LOCATION.
     */
    public static void checkLocationPermission(Context context) {
        Intent intent = new Intent(context, ActivityCheckPermission.class);
        intent.putExtra(PermissionManager.MY_PERMISSION_KEY, MY_PERMISSIONS_REQUEST_LOCATION);
        intent.putExtra(PermissionManager.MY_PERMISSION_MESSAGE_ID, R.string.permission_location_rationale);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) context).startActivityForResult(intent, REQUEST_LOCATION);
    }
}
