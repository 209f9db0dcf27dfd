/*
 * Static screen helpers that read the system display metrics, plus shared fields for a bitmap and
 * an orientation that starts at minus one.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class ScreenUtils {
    public static Bitmap screenBitmap;
    public static int screenOrientation = -1;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPixels(int dp) {
        // Truncates rather than rounds: 10 dp at density 2.75 gives 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
