// Small working replacement in stubs/ for the image cropper view, which no registry here serves:
// it shows an image, lets a drag move the nearest corner of the crop window while the overlay is
// shown, and crops the bitmap to that window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * This extends ImageView, while the library's CropImageView is a FrameLayout that holds its own
 * image and overlay views.
 */
public class CropImageView extends ImageView {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Paint shade = new Paint();
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private boolean showCropOverlay;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shade.setColor(Color.argb(140, 0, 0, 0));
    }

    public void setImageUriAsync(Uri uri) {
        // The uri's path is decoded as a local file on the calling thread, unlike the library,
        // which loads the image in the background.
        setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null) {
            cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
        invalidate();
    }

    public boolean isShowCropOverlay() {
        return showCropOverlay;
    }

    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    /** The crop window in the bitmap's pixels, kept inside the bitmap. */
    public void setCropRect(Rect rect) {
        if (bitmap != null && rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.set(rect);
            invalidate();
        }
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void getCroppedImageAsync() {
        if (bitmap == null || listener == null) {
            return;
        }
        // The crop runs synchronously and the listener is called before this returns, unlike the
        // library's background crop; with no listener set, nothing is cropped.
        Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top,
                cropRect.width(), cropRect.height());
        listener.onCropImageComplete(this, new CropResult(cropped));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showCropOverlay || bitmap == null) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        int x = Math.round(point[0]);
        int y = Math.round(point[1]);
        Rect next = new Rect(cropRect);
        if (Math.abs(x - cropRect.left) < Math.abs(x - cropRect.right)) next.left = x; else next.right = x;
        if (Math.abs(y - cropRect.top) < Math.abs(y - cropRect.bottom)) next.top = y; else next.bottom = y;
        if (next.width() > 0 && next.height() > 0) {
            setCropRect(next);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showCropOverlay || bitmap == null) {
            return;
        }
        RectF window = new RectF(cropRect);
        getImageMatrix().mapRect(window);
        canvas.save();
        canvas.clipOutRect(window);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shade);
        canvas.restore();
    }
}
