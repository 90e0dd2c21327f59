/*
 * Built from a service and its capture intent, it sizes an ImageReader to the real display and
 * offers the reader's surface as the target to draw the capture into. The callback runs on the
 * service's handler and converts only the first frame. It hands that frame to processImage and
 * then closes the reader, so one instance serves one capture.
 */
package com.android.gyst.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.android.gyst.GYSTService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The surface a capture's virtual display draws into, at the screen's full size. The first frame
 * that arrives becomes JPEG bytes handed to GYSTService.processImage with the capture's intent.
 */
public final class ScreenCapture implements ImageReader.OnImageAvailableListener {

    private final GYSTService service;
    private final Intent intent;
    private final int width;
    private final int height;
    private final ImageReader reader;
    private boolean captured;

    public ScreenCapture(GYSTService service, Intent intent) {
        this.service = service;
        this.intent = intent;
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics covers the whole display, system bars included.
        service.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(this, service.getHandler());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Surface getSurface() {
        return reader.getSurface();
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        try (Image image = imageReader.acquireLatestImage()) {
            // Later frames are dropped, and this early return also skips closing the reader.
            if (image == null || captured) {
                return;
            }
            captured = true;
            Image.Plane plane = image.getPlanes()[0];
            // Rows can be padded past the width. Example: 1080 pixels at 4 bytes each with a row
            // stride of 4352 bytes gives 1088 pixels per row, and the crop below keeps the first
            // 1080.
            int rowPixels = plane.getRowStride() / plane.getPixelStride();
            Bitmap padded = Bitmap.createBitmap(rowPixels, height, Bitmap.Config.ARGB_8888);
            ByteBuffer buffer = plane.getBuffer();
            // ARGB_8888 stores its bytes in RGBA order, the reader's format, so a raw copy keeps
            // the colours.
            padded.copyPixelsFromBuffer(buffer);
            service.processImage(toJpeg(Bitmap.createBitmap(padded, 0, 0, width, height)), intent);
        }
        imageReader.close();
    }

    /** JPEG bytes of a frame. */
    private static byte[] toJpeg(Bitmap frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
