/*
 * Returns a copy of a bitmap with the app's launcher foreground image drawn over its centre,
 * leaving src itself untouched.
 */
package com.android.gyst.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import kotlin.jvm.internal.Intrinsics;

import in.aaremm.gyst.R;

public final class WatermarkUtils {
    public static final Bitmap addWatermark(Context context, Bitmap src) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(src, "src");
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0.0f, 0.0f, null);
        Bitmap waterMark = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_foreground);
        Intrinsics.checkNotNullExpressionValue(waterMark, "waterMark");
        // The offsets centre the mark: a 1080x1920 src and a 432x432 mark give x = 540 - 216 = 324
        // and y = 960 - 216 = 744; a mark larger than src gets negative offsets and is clipped by
        // the canvas.
        float width = (((float) src.getWidth()) * 0.5f) - (((float) waterMark.getWidth()) * 0.5f);
        float height = (((float) src.getHeight()) * 0.5f) - (((float) waterMark.getHeight()) * 0.5f);
        canvas.drawBitmap(waterMark, width, height, null);
        return bitmap;
    }
}
