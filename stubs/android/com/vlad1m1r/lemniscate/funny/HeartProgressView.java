package com.vlad1m1r.lemniscate.funny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/*
 * Stand-in for HeartProgressView of the lemniscate library (com.vlad1m1r.lemniscate), which is not
 * served here. Instead of the animated heart it shows a plain filled heart while it is visible;
 * the app only inflates it from XML and shows or hides it.
 */
public class HeartProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();

    public HeartProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Two curves from the top notch down to the point, one for each lobe.
        heart.reset();
        heart.moveTo(w / 2, h * 0.3f);
        heart.cubicTo(w * 0.2f, -h * 0.05f, -w * 0.2f, h * 0.45f, w / 2, h * 0.95f);
        heart.cubicTo(w * 1.2f, h * 0.45f, w * 0.8f, -h * 0.05f, w / 2, h * 0.3f);
        canvas.drawPath(heart, paint);
    }
}
