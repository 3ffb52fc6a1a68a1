/*
 * Small view helpers: finding views, reading trimmed text, and converting dip to pixels.
 */
package com.telbedex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class UIUtils {

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * The view's text without surrounding spaces; never null.
     */
    public static String getViewText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString().trim();
    }

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * density + 0.5f);
    }
}
