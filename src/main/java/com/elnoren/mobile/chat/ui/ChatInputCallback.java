/*
 * SmilePanel hands every tapped SmileEmoji to insertSmile, the delete entry included, so an
 * implementation tells backspace apart from a real emoji by the entry's name.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.util.SmileUtils;

/**
 * Callbacks from the chat input's panels to the view that owns the input.
 */
public interface ChatInputCallback {

    void onHeightChanged(int height);

    void onExpressionSelected(ExpressionInfo expression);

    void onPanelDismissed();

    boolean isTextAccepted(CharSequence text);

    /**
     * A tap on an emoji of the smile panel; the "[del]" entry stands for backspace.
     */
    void insertSmile(SmileUtils.SmileEmoji smileEmoji);
}
