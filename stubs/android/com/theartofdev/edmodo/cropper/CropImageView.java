package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * Stand-in for CropImageView of the Android Image Cropper library (com.theartofdev.edmodo.cropper),
 * which is not served here. An ImageView that shows its bitmap with the crop box drawn over it:
 * with a fixed aspect ratio the box is the largest centred box of that ratio, otherwise the whole
 * image. The box cannot be dragged. Only the members the app and CropImageActivity call.
 */
public class CropImageView extends ImageView {

    public enum Guidelines { ON }

    private Bitmap bitmap;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private Guidelines guidelines;
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        invalidate();
    }

    /**
     * ON also draws the lines that split the box in thirds.
     */
    void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Replaces the shown bitmap with a copy turned clockwise by the given degrees.
     */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * The part of the (rotated) bitmap inside the crop box, at the bitmap's own resolution.
     */
    public Bitmap getCroppedImage() {
        RectF box = cropBox(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.round(box.width());
        int height = Math.round(box.height());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    private RectF cropBox(RectF bounds) {
        if (!fixAspectRatio) {
            return bounds;
        }
        float scale = Math.min(bounds.width() / aspectRatioX, bounds.height() / aspectRatioY);
        float halfWidth = aspectRatioX * scale / 2;
        float halfHeight = aspectRatioY * scale / 2;
        return new RectF(bounds.centerX() - halfWidth, bounds.centerY() - halfHeight,
                bounds.centerX() + halfWidth, bounds.centerY() + halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        // Where the image is shown: its drawable's bounds through the view's image matrix.
        RectF shown = new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        RectF box = cropBox(shown);
        canvas.drawRect(box, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = box.left + box.width() * i / 3;
                float y = box.top + box.height() * i / 3;
                canvas.drawLine(x, box.top, x, box.bottom, paint);
                canvas.drawLine(box.left, y, box.right, y, paint);
            }
        }
    }
}
