/*
 * Wraps a non-cancelable dialog with a transparent background holding a white indeterminate
 * spinner, which callers show before long work and hide after it.
 */
package in.codez.badhaaiho.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.ProgressBar;

import in.codez.badhaaiho.R;

public class ProgressBarHandler  {
    private ProgressBar mProgressBar;
    private Context mContext;
    Dialog myDialog;

    public ProgressBarHandler(Context context){
        mContext = context;
        myDialog = new Dialog(context,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.setContentView(R.layout.layout_progressbar);
        // Back and outside taps cannot close it, so every show needs a matching hide.
        myDialog.setCancelable(false);
        mProgressBar = (ProgressBar) myDialog.findViewById(R.id.progressBar);
        // The color filter tints the spinner white on every API level.
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // setIndeterminateTintList exists only from API 21. Older devices rely on the color filter
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        }

    }

      public void show(){
          myDialog.show();
    }

    public  void hide(){
        myDialog.dismiss();
    }
}
