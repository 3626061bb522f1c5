/*
 * Checks CToast through Robolectric's ShadowToast. The text goes into a custom view's message
 * TextView, and the toast sits at the bottom, 36 dp up. Durations other than the two Toast
 * constants become LENGTH_SHORT, and empty text is skipped only when the caller asks for that.
 */
package com.elnoren.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CToastTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheTextInItsOwnViewAtTheBottom() {
        CToast.show(context, "已保存");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", messageOf(toast));
        assertEquals(Gravity.BOTTOM, toast.getGravity());
        // 36 dp rounded to whole pixels: at density 1 that is 36, at 1.5 it is 54.
        assertEquals(Math.round(36 * context.getResources().getDisplayMetrics().density), toast.getYOffset());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void resolvesResourcesAndFallsBackToShort() {
        CToast.show(context, android.R.string.ok);
        assertEquals(context.getString(android.R.string.ok), messageOf(ShadowToast.getLatestToast()));

        CToast.show(context, "long", Toast.LENGTH_LONG);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // 3000 is neither LENGTH_SHORT nor LENGTH_LONG, so it falls back to short instead of being
        // taken as milliseconds.
        CToast.show(context, "3000 ms", 3000);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void emptyTextIsSkippedOnlyWhenAsked() {
        // With the skip flag set, empty and null texts show no toast at all; with the flag
        // cleared, an empty toast still shows.
        CToast.show(context, "", Toast.LENGTH_SHORT, true);
        CToast.show(context, null, Toast.LENGTH_SHORT, true);
        assertEquals(0, ShadowToast.shownToastCount());
        CToast.show(context, "", Toast.LENGTH_SHORT, false);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static String messageOf(Toast toast) {
        // Reads the text from the toast's own view, because CToast shows a custom layout with a
        // message id.
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
