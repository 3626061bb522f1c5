/*
 * Stand-in for the support library's TextViewCompat: that library is served only as AARs, which
 * Maven puts on no class path. Only what this project calls; it hands on to TextView's own.
 */
package android.support.v4.widget;

import android.os.Build;
import android.widget.TextView;

public final class TextViewCompat {

    public static final int AUTO_SIZE_TEXT_TYPE_NONE = TextView.AUTO_SIZE_TEXT_TYPE_NONE;

    private TextViewCompat() {
    }

    public static int getAutoSizeTextType(TextView textView) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? textView.getAutoSizeTextType() : AUTO_SIZE_TEXT_TYPE_NONE;
    }
}
