/*
 * Collects items, a background and listeners through chained setters. Each call to show builds a
 * fresh PopupWindow from the current values, so one builder can show the menu again. Each row
 * captures its own position. A tap on a row first dismisses the window, which runs the dismiss
 * listener, and only then reports the position.
 */
package com.elnoren.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.util.DensityUtil;

import java.util.List;

/**
 * Builds a popup menu of text rows and shows it as a drop-down of an anchor view.
 */
public class PopupMenuBuilder {

    /**
     * Read only by show, which calls size() on it, so setItems has to be called before show.
     */
    private List<String> mItems;
    private Drawable mBackground;
    private MenuItemClickListener mItemClickListener;
    private PopupWindow.OnDismissListener mDismissListener;

    public PopupMenuBuilder setItems(List<String> items) {
        mItems = items;
        return this;
    }

    public PopupMenuBuilder setBackground(Drawable background) {
        mBackground = background;
        return this;
    }

    public PopupMenuBuilder setOnItemClickListener(MenuItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        return this;
    }

    public PopupMenuBuilder setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
        return this;
    }

    /**
     * Shows one row per item below the anchor; a tap outside closes it, and a tap on a row closes
     * it and hands the row's position to the item click listener.
     */
    public void show(View anchor, int xoff, int yoff, int gravity) {
        Context context = anchor.getContext();
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        // Focusable true lets the window take touches and the back key; together with outside
        // touchable, a tap outside it closes it.
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = DensityUtil.dp2px(context, 12f);
        for (int i = 0; i < mItems.size(); i++) {
            // Each row gets a final copy of the index, because the click listener needs the value
            // from its own iteration.
            final int position = i;
            TextView row = new TextView(context);
            row.setText(mItems.get(i));
            row.setTextColor(Color.DKGRAY);
            // Rows get twice the padding at the sides. At 12 dp and density 2 that is 24 px above
            // and below and 48 px left and right.
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing comes before the item callback, so the dismiss listener has
                    // already run when onItemClick receives the position.
                    popupWindow.dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            menu.addView(row);
        }
        popupWindow.setBackgroundDrawable(mBackground);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        // Gravity aligns the menu to an edge of the anchor, and xoff and yoff shift it from there
        // in pixels.
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public interface MenuItemClickListener {
        void onItemClick(int position);
    }
}
