/*
 * Zooms an image by pinch between 1x and 4x, around the fingers' focus point. There is no panning,
 * and touches other than pinches change nothing.
 */
package com.sytario.cheshmandaz.sai;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView the user can pinch to zoom
 * */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    /**
     * The total zoom relative to the matrix copied when the first pinch starts.
     */
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // On the first pinch the current image matrix is copied before switching to
                // MATRIX, so the image doesn't jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The new total is clamped to 1..4, and only the step is applied. For example,
                // scale 3 with gesture factor 2 gives 6, clamped to 4, so the factor is 4/3 and
                // scale becomes 4.
                float factor = Math.max(1f, Math.min(4f, scale * gesture.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, gesture.getFocusX(), gesture.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of each gesture's events.
        return true;
    }
}
