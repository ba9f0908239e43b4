/*
 * Runs one runtime permission request for a calling screen and reports the outcome back through
 * setResult. onCreate reads a request code and a rationale string id from the intent extras and
 * maps the code to a fixed array of permissions. It passes them to requestAppPermissions, which
 * finishes at once with success, asks the system directly, or first shows a Snackbar rationale.
 * The system's answer arrives in onRequestPermissionsResult, where a denial offers a rationale
 * dialog whose result onActivityResult translates. The caller gets RESULT_OK with a proceed
 * status, or RESULT_CANCELED from back, the fab or the dialog.
 */
package in.codez.badhaaiho.marshmellowPermission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.View;

import in.codez.badhaaiho.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityCheckPermission extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the rationale dialog started from the denial Snackbar; onActivityResult
     * matches on it.
     */
    public static final int PERMISSION_RATIONALE = 1;
    Bundle bundleData;
    /**
     * Maps each request code to the string resource shown as its rationale, so the denial path can
     * show the same message when only the code comes back.
     */
    private SparseIntArray mErrorString;
    CoordinatorLayout myLayout;
    /**
     * Made visible whenever a Snackbar is left waiting; tapping it cancels the whole request
     * through onClick.
     */
    FloatingActionButton fab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);
        myLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        mErrorString = new SparseIntArray();
        // Without extras no request is made and the screen stays open until the user leaves it.
        bundleData = getIntent().getExtras();
        if (bundleData != null) {
            // The key doubles as the permission request code, so it is read again and passed on as
            // requestId; a key with no matching case leaves the screen idle.
            switch (bundleData.getInt(PermissionManager.MY_PERMISSION_KEY)) {
                case PermissionManager.MY_PERMISSIONS_REQUEST_ACCESS_ALL:
                    requestAppPermissions(new String[]{Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.ACCESS_FINE_LOCATION
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.CAMERA
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_ACCESS_CAMERA:
                    requestAppPermissions(new String[]{Manifest.permission.CAMERA}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_ACCESS_CAMERA_WITH_STORAGE:
                    requestAppPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_LOCATION:
                    requestAppPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_ACCESS_READ_RECEIVE_SMS:
                    requestAppPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                    requestAppPermissions(new String[]{Manifest.permission.READ_CONTACTS}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                    requestAppPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                    requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                    requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_SMS_READ:
                    requestAppPermissions(new String[]{Manifest.permission.READ_SMS}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
                case PermissionManager.MY_PERMISSIONS_SMS_RECEIVE:
                    requestAppPermissions(new String[]{Manifest.permission.RECEIVE_SMS}
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_MESSAGE_ID)
                            , bundleData.getInt(PermissionManager.MY_PERMISSION_KEY));
                    break;
            }
        }
    }


    /**
     * @param permission Array of Permission to request
     * @param stringId   String resource shown as the rationale message
     * @param requestId  Request code used for the permission request
     */
    private void requestAppPermissions(final String[] permission, int stringId, final int requestId) {
        // Collects the permissions offered again by the rationale Snackbar's GRANT action.
        final List<String> stringList = new ArrayList<>();
        // Stored before any check so onRequestPermissionsResult can look up the message by request
        // code.
        mErrorString.put(requestId, stringId);
        boolean permissionRationale = false;
        int permissionResult = 0;
        for (String permissionItem : permission) {
            // checkSelfPermission gives 0 for granted and -1 for denied, so the running sum stays
            // 0 only while every permission so far is granted; for granted, denied, granted the
            // sum goes 0, -1, -1.
            permissionResult = permissionResult + ContextCompat.checkSelfPermission(this, permissionItem);
            // Once the sum is negative it stays negative, so each permission from the first denied
            // one onward is added.
            if (permissionResult < 0) {
                stringList.add(permissionItem);
            }
            // Becomes true if any permission needs a rationale and, once true, stays true for the
            // rest of the loop.
            if (permissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionItem)) {
                permissionRationale = true;
            } else {
                permissionRationale = false;
            }
        }

        // A sum of exactly 0 means all are granted; an empty permission array also sums to 0 and
        // goes straight to success.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            //Permission Still not granted
            // Request Permission rationale if needed
            if (permissionRationale) {
                //Permission Rationale Required
                Snackbar.make(myLayout, stringId, Snackbar.LENGTH_INDEFINITE)
                        .setAction("GRANT", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Copies the collected list into an array for requestPermissions;
                                // the answer comes back to onRequestPermissionsResult under the
                                // same requestId.
                                String[] permissionList = new String[stringList.size()];
                                for (int i = 0; i < stringList.size(); i++) {
                                    permissionList[i] = stringList.get(i);
                                }
                                ActivityCompat.requestPermissions(ActivityCheckPermission.this, permissionList, requestId);
                            }
                        }).show();
                // Gives the user a way to cancel while the indefinite Snackbar waits.
                fab.setVisibility(View.VISIBLE);
            } else {
                // No rationale is needed, so the full original array is requested without
                // prompting first.
                ActivityCompat.requestPermissions(this, permission, requestId);
            }
        } else {
            // All Permission already available,
            // carry on with the action
            setSuccessResult(requestId);
        }
    }

    /**
     * Returns PROCEED_WITH_PERMISSION plus the request code under the REQUEST_CODE extra, then
     * closes the screen.
     */
    private void setSuccessResult(int requestId) {
        Intent intent = new Intent();
        intent.putExtra(PermissionManager.PERMISSION_STATUS_KEY, PermissionManager.PROCEED_WITH_PERMISSION);
        intent.putExtra("REQUEST_CODE", requestId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sum of the results is zero only if every permission was granted
        int temp = 0;
        // With results 0 and -1 the sum is -1, so the denial branch runs.
        for (int i : grantResults) {
            temp = temp + i;
        }
        // The length check keeps an empty result array, which would also sum to 0, from counting
        // as granted.
        if (grantResults.length > 0 &&
                temp == PackageManager.PERMISSION_GRANTED) {
            setSuccessResult(requestCode);
        } else {
            // Shows the rationale string that requestAppPermissions stored for this request code.
            Snackbar.make(myLayout, mErrorString.get(requestCode), Snackbar.LENGTH_INDEFINITE)
                    .setAction("More Info", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(ActivityCheckPermission.this, ActivityDialogRationaleMessage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // The dialog's result is handled in onActivityResult under
                            // PERMISSION_RATIONALE.
                            startActivityForResult(intent, PERMISSION_RATIONALE);
                        }
                    }).show();
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation before the default back handling finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An OK from the rationale dialog still ends with RESULT_OK, but with
            // PROCEED_WITHOUT_PERMISSION so the caller knows the permission was not granted.
            if (requestCode == PERMISSION_RATIONALE) {
                Intent intent = new Intent();
                intent.putExtra(PermissionManager.PERMISSION_STATUS_KEY, PermissionManager.PROCEED_WITHOUT_PERMISSION);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the fab is registered with this listener; tapping it cancels the request.
        switch (view.getId()) {
            case R.id.fab:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }
}
