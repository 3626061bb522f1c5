/*
 * Checks CToolbar's four action slots, how it lays them out and its popup menus, inside a
 * Robolectric activity. Native graphics mode gives real text measurement, which the layout test
 * needs for side widths and the fitted title size. Layout results are read only after layout(),
 * and popups are found through the application shadow's latest popup window.
 */
package com.elnoren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.R;
import com.elnoren.popup.PopupMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CToolbarTest {

    private Activity activity;
    private CToolbar toolbar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        toolbar = new CToolbar(activity);
        activity.setContentView(toolbar);
    }

    @Test
    public void actionsShowAndForwardTheirClicks() {
        assertEquals(View.VISIBLE, toolbar.getLeftAction().getVisibility());
        // The left action starts visible with a drawable in the left slot, index 0 of
        // getCompoundDrawables; the right action starts gone.
        assertNotNull(toolbar.getLeftAction().getCompoundDrawables()[0]);
        assertEquals(View.GONE, toolbar.getRightAction().getVisibility());

        // Giving a slot text or an icon makes it visible, which the loop below asserts for all
        // four slots.
        toolbar.setLeftAction2("关闭");
        toolbar.setRightAction(toolbar.getIconMore());
        toolbar.setRightAction2(toolbar.getIconAdd(), "新建");
        toolbar.setTitle("标题");
        assertEquals("关闭", toolbar.getLeftAction2().getText().toString());
        assertNotNull(toolbar.getRightAction().getCompoundDrawables()[0]);
        assertEquals("新建", toolbar.getRightAction2().getText().toString());
        assertNotNull(toolbar.getRightAction2().getCompoundDrawables()[0]);
        assertEquals("标题", toolbar.getTitleView().getText().toString());

        final List<View> clicked = new ArrayList<>();
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(View actionView) {
                clicked.add(actionView);
            }
        });
        // All four slots report to one listener that receives the clicked view itself, so the
        // recorded list matches the tap order exactly.
        List<View> actions = Arrays.<View>asList(toolbar.getLeftAction(), toolbar.getLeftAction2(),
                toolbar.getRightAction(), toolbar.getRightAction2());
        for (View action : actions) {
            assertEquals(View.VISIBLE, action.getVisibility());
            action.performClick();
        }
        assertEquals(actions, clicked);
    }

    @Test
    public void layoutEvensTheSidesAndSizesTheTitle() {
        // An icon with text makes the right side wider than the bare left icon.
        toolbar.setRightAction(toolbar.getIconMore(), "More");
        toolbar.setTitle("短");
        layout();
        int sideWidth = toolbar.getRightActionLayoutParent().getWidth();
        assertTrue(sideWidth > toolbar.getLeftAction().getWidth());
        // The toolbar evens the sides by giving the left parent a minimum width equal to the right
        // parent's width, so the title stays centred.
        assertEquals(sideWidth, toolbar.getLeftActionLayoutParent().getMinimumWidth());
        assertEquals(sideWidth, toolbar.getLeftActionLayoutParent().getWidth());
        // A short title gets the maximum font size, which is stored as an integer resource in dp.
        assertEquals(dip(R.integer.cx_lib_toolbar_title_font_size_max), toolbar.getTitleView().getTextSize(), 0.01f);

        StringBuilder longTitle = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            longTitle.append("Long title ");
        }
        // 440 characters don't fit at the largest size, so the title shrinks to the minimum;
        // setting the short title again restores the maximum, so the size is worked out afresh on
        // each layout.
        toolbar.setTitle(longTitle);
        layout();
        assertEquals(dip(R.integer.cx_lib_toolbar_title_font_size_min), toolbar.getTitleView().getTextSize(), 0.01f);

        toolbar.setTitle("短");
        layout();
        assertEquals(dip(R.integer.cx_lib_toolbar_title_font_size_max), toolbar.getTitleView().getTextSize(), 0.01f);
    }

    @Test
    public void popupMenuFromArrayOrListReportsTheTappedItem() {
        final List<Integer> positions = new ArrayList<>();
        final int[] dismissals = {0};
        PopupMenuListener listener = new PopupMenuListener(positions, dismissals);
        toolbar.setRightAction(toolbar.getIconMore());
        layout();

        // The array form takes both an item listener and a dismiss listener; one object serves as
        // both here.
        toolbar.popupMenuWithRightAction(toolbar.getRightAction(), android.R.array.phoneTypes, listener, listener);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Not above the anchor means the menu opened below the right action, as a drop-down.
        assertFalse(popup.isAboveAnchor());
        LinearLayout menu = (LinearLayout) popup.getContentView();
        String[] items = activity.getResources().getStringArray(android.R.array.phoneTypes);
        assertEquals(items.length, menu.getChildCount());
        assertEquals(items[1], ((TextView) menu.getChildAt(1)).getText().toString());
        // Tapping row 1 closes the popup, reports position 1 and fires the dismiss listener
        // exactly once.
        menu.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList(1), positions);
        assertEquals(1, dismissals[0]);

        // The list form takes only the item listener. Positions keep accumulating, so tapping row
        // 0 appends 0 after the earlier 1.
        toolbar.popupMenuWithRightAction(toolbar.getRightAction(), Arrays.asList("编辑", "删除"), listener);
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        menu = (LinearLayout) popup.getContentView();
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList(1, 0), positions);
    }

    private void layout() {
        // Several rounds of requestLayout and idle let size changes the toolbar makes during one
        // pass settle in the next.
        for (int i = 0; i < 5; i++) {
            toolbar.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private float dip(int integerRes) {
        // Treats the integer resource as dp and converts it to pixels at the test display's
        // density, matching getTextSize, which reports pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getInteger(integerRes), activity.getResources().getDisplayMetrics());
    }

    /**
     * One object acts as both listeners and writes into lists the test owns, so the counts are
     * still readable after the popup is gone.
     */
    private static class PopupMenuListener implements PopupMenuBuilder.MenuItemClickListener,
            PopupWindow.OnDismissListener {
        private final List<Integer> positions;
        private final int[] dismissals;

        PopupMenuListener(List<Integer> positions, int[] dismissals) {
            this.positions = positions;
            this.dismissals = dismissals;
        }

        @Override
        public void onItemClick(int position) {
            positions.add(position);
        }

        @Override
        public void onDismiss() {
            dismissals[0]++;
        }
    }
}
