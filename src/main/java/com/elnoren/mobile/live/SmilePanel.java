/*
 * Builds one tappable icon per SmileUtils.EMOJIS entry, in list order, and forwards each tap to
 * the ChatInputCallback set later; the panel itself never edits any text.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.util.DensityUtil;

/**
 * Shows the emojis and the delete entry in a row; a tap hands that emoji to insertSmile.
 */
public class SmilePanel extends LinearLayout {

    /**
     * Read at tap time, so a listener set after construction still takes effect.
     */
    private ChatInputCallback itemClickListener;

    public SmilePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds 8 dp on every side of each icon, converted to pixels once for all items.
        int padding = DensityUtil.dp2px(context, 8f);
        // Children follow EMOJIS order, so the del entry is always the last child.
        for (final SmileUtils.SmileEmoji emoji : SmileUtils.EMOJIS) {
            ImageView item = new ImageView(context);
            item.setImageResource(emoji.image);
            item.setPadding(padding, padding, padding, padding);
            // The emoji's name serves as the icon's accessibility description.
            item.setContentDescription(emoji.name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.insertSmile(emoji);
                    }
                }
            });
            addView(item);
        }
    }

    public void setItemClickListener(ChatInputCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
