// Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry here
// serves: an ImageView that shows its image fitted and centred, and lets the user zoom it with two
// fingers (up to 4x) or a double tap (which also zooms back out), and drag it while zoomed.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    // Set after ImageView's constructor, which may already set a drawable: reset() waits for them.
    private Matrix base;
    private Matrix zoom;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        base = new Matrix();
        zoom = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentZoom();
                float factor = Math.max(1f / current, Math.min(MAX_SCALE / current, detector.getScaleFactor()));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentZoom() > 1.01f)
                    zoom.reset();
                else
                    zoom.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null)
            return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(currentZoom() > 1.01f);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Fits the drawable into the view, centred, and drops the user's zoom.
     */
    private void reset() {
        if (base == null)
            return;
        base.reset();
        zoom.reset();
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
            base.setScale(scale, scale);
            base.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f, (height - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        apply();
    }

    private float currentZoom() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed image over the view (centred along a side where it is smaller) and shows it.
     */
    private void apply() {
        Matrix shown = new Matrix(base);
        shown.postConcat(zoom);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            shown.mapRect(bounds);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = shift(bounds.left, bounds.right, width);
            float dy = shift(bounds.top, bounds.bottom, height);
            zoom.postTranslate(dx, dy);
            shown.postTranslate(dx, dy);
        }
        setImageMatrix(shown);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size)
            return (size - (end - start)) / 2f - start;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }
}
