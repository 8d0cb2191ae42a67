/*
 * Draws one bitmap through a Matrix that holds the current zoom and pan. Clearing the fitted flag
 * makes the next onDraw reset the matrix so the whole photo fits the view; setImage, pause and
 * size changes all clear it. Each touch event goes first to the ScaleGestureDetector, which scales
 * the matrix around the pinch point, then to a one-finger drag that moves the matrix.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** Shows a photo fitted to the view; pinch to zoom, drag to move it. */
public class PhotoSorterView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Fitting happens in onDraw, where getWidth and getHeight give the laid-out size.
     */
    private boolean fitted = false;
    private float lastX;
    private float lastY;

    public PhotoSorterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale adds to the existing transform, so each zoom builds on earlier zoom
                // and pan. The factor is the change since the last event: 1.1 enlarges by 10%.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitted = false;
        invalidate();
    }

    // leaving the screen drops the zoom; back on it, the whole photo is shown again
    public void pause() {
        fitted = false;
    }

    /**
     * Only requests a redraw. After pause, that redraw fits the photo again.
     */
    public void resume(Context context) {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size makes the next draw fit the photo to it.
        fitted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (!fitted) {
            // CENTER keeps the aspect ratio. A 2000x1000 photo in a 500x500 view is scaled by 0.25
            // to 500x250 and placed 125 down.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            fitted = true;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so a pinch can start. The drag logic runs after it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // go on dragging with the finger left on the screen
                int index = (event.getActionIndex() == 0) ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Only one finger with no scale in progress pans, so a pinch never also drags the
                // photo.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
