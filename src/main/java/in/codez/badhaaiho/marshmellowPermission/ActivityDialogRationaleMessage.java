/*
 * Shows the rationale layout and turns its two buttons into this screen's result, so the activity
 * that started it for a result reads RESULT_OK or RESULT_CANCELED in onActivityResult. Each button
 * sets the result before calling finish. A back press without either button leaves Android's
 * default result, RESULT_CANCELED.
 */
package in.codez.badhaaiho.marshmellowPermission;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import in.codez.badhaaiho.R;

/**
 * Dialog-style screen opened by ActivityCheckPermission's "More Info": explains why the app needs
 * its permissions. OK answers RESULT_OK (go on without them), Cancel RESULT_CANCELED.
 */
public class ActivityDialogRationaleMessage extends AppCompatActivity {

    /**
     * Both buttons are looked up in onCreate and stay null before it runs.
     */
    Button ok, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_rationale_message);
        ok = (Button) findViewById(R.id.rationale_ok);
        cancel = (Button) findViewById(R.id.rationale_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns the same code a plain back press would.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
