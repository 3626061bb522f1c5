/*
 * Static helper for showing a toast with a custom layout pinned near the bottom of the screen.
 * Every show overload ends in the four-argument form, which can skip empty text and swallows any
 * failure while building or showing the toast.
 */
package com.elnoren.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.R;
import com.elnoren.util.DensityUtil;

public class CToast {

    private CToast() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        show(context, text, duration, false);
    }

    public static void show(Context context, CharSequence text, int duration, boolean cancelIfTextIsEmpty) {
        // Only when the caller asks for it: null or zero-length text then shows nothing; otherwise
        // even empty text is shown.
        if (cancelIfTextIsEmpty && (text == null || text.length() == 0)) {
            return;
        }
        // Any Throwable from inflating or showing is printed and dropped, so a failed toast never
        // reaches the caller.
        try {
            makeText(context, text, duration).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static Toast makeText(Context context, CharSequence text, int duration) {
        // Inflated with no parent because the Toast owns the view once setView is called.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cx_lib_transient_notification, null);
        ((TextView) view.findViewById(R.id.message)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        // Sits at the bottom, horizontally offset 0, lifted 36 dp converted to pixels for the
        // device.
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(context, 36.0f));
        // Any value other than the two standard constants, for example a millisecond count such as
        // 3000, falls back to LENGTH_SHORT.
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            duration = Toast.LENGTH_SHORT;
        }
        toast.setDuration(duration);
        return toast;
    }
}
