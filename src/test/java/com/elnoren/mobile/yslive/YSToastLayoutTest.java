/*
 * Checks that YSToastLayout shows its content text and turns real touches into listener calls.
 * Taps go through dispatchTouchEvent on the layout rather than performClick, so hit testing by
 * child bounds is part of what is tested. Changing the operate text between taps shows that the
 * reported code follows the current text.
 */
package com.elnoren.mobile.yslive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YSToastLayoutTest {

    @Test
    public void tapsReachTheListenerWithTheOperateCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSToastLayout layout = new YSToastLayout(activity, null);
        activity.setContentView(layout);
        layout.setContent("网络不给力").setOperateText("重新加载");
        final List<String> events = new ArrayList<>();
        layout.setListener(new YSToastLayout.ToastActionListener() {
            @Override
            public void onOptionSelected(int optionCode) {
                events.add("option " + optionCode);
            }

            @Override
            public void onBackClick() {
                events.add("back");
            }
        });
        // Runs queued main-thread work, layout included, so the child bounds that tap() aims at
        // are set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不给力", ((TextView) layout.findViewById(R.id.content)).getText().toString());

        tap(layout, layout.findViewById(R.id.back));
        tap(layout, layout.findViewById(R.id.operate));
        layout.setOperateText("继续观看");
        tap(layout, layout.findViewById(R.id.operate));
        layout.setOperateText("重试");
        tap(layout, layout.findViewById(R.id.operate));
        layout.setOperateText("关闭");
        tap(layout, layout.findViewById(R.id.content));
        tap(layout, layout.findViewById(R.id.operate));
        // Six taps give only four events: back, then one code per recognised operate text. The
        // exact list pins that the other two taps report nothing.
        assertEquals("[back, option " + YSToastLayout.ToastAction.RELOAD + ", option "
                + YSToastLayout.ToastAction.CONTINUE + ", option " + YSToastLayout.ToastAction.CLOSE + "]",
                events.toString());
        // The window styles map to fixed ints, NORMAL to 0 and LARGE to 1.
        assertEquals(0, YSWindowStyle.NORMAL.getStyle());
        assertEquals(1, YSWindowStyle.LARGE.getStyle());
    }

    /**
     * Aims at the centre of target using its left, top, right and bottom, which are relative to
     * its parent, so target has to sit directly in layout's coordinate space.
     */
    private static void tap(View layout, View target) {
        float x = (target.getLeft() + target.getRight()) / 2f;
        float y = (target.getTop() + target.getBottom()) / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
