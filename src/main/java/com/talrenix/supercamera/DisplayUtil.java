/*
 * Static helpers: dp-to-pixel conversion from the display density, and int and float steps that
 * move a value toward a target without passing it.
 */
package com.talrenix.supercamera;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

class DisplayUtil {
    public static int dpToPx(Context context, float dp) {// 把dp值转为px像素
        int px = 0;
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 33 dp at
        // density 1.5 is 49.5, stored as 50.
        px = (int) (dp * displayMetrics.density + 0.5F);
        return px;
    }

    /**
     * Equal values take the first branch and return the target. Example: current 10, target 14,
     * step 5 gives 15, which is clamped to 14.
     */
    public static float moveTowards(float current, float target, int step) {
        float result;
        if (current <= target) {
            result = current + step;
            if (result > target) {
                result = target;
            }
        } else {
            result = current - step;
            if (result < target) {
                result = target;
            }
        }

        return result;
    }

    public static int moveTowards(int current, int target, int step) {
        int result;
        if (current <= target) {
            result = current + step;
            if (result > target) {
                result = target;
            }
        } else {
            result = current - step;
            if (result < target) {
                result = target;
            }
        }

        return result;
    }
}
