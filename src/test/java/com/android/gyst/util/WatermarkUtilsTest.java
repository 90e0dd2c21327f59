/*
 * Under Robolectric's native graphics mode, so that drawing really changes pixels, this checks
 * that WatermarkUtils.addWatermark leaves the source bitmap untouched and returns a bitmap of the
 * same width whose centre shows the mark's colour while its corner keeps the blue fill.
 */
package com.android.gyst.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkUtilsTest {

    @Test
    public void theMarkIsDrawnInTheCentreOfACopy() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);

        Bitmap marked = WatermarkUtils.addWatermark(context, src);

        assertEquals(400, marked.getWidth());
        // (200, 150) is the centre of the 400 by 300 source, since 400 / 2 = 200 and 300 / 2 =
        // 150.
        assertEquals(Color.rgb(255, 112, 67), marked.getPixel(200, 150));
        assertEquals(Color.BLUE, marked.getPixel(5, 5));
        assertEquals(Color.BLUE, src.getPixel(200, 150));
    }
}
