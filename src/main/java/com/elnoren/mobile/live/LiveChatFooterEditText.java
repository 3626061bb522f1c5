/*
 * Catches key events before the input method consumes them, so the keyboard listener hears when
 * the back key closes the soft keyboard, while the key still goes on to close it.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The chat bar's message field. It tells its keyboard listener when the user closes the soft
 * keyboard with the back key.
 */
public class LiveChatFooterEditText extends EditText {

    private KeyboardListener keyboardListener;

    public LiveChatFooterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release counts, so one press calls reset once rather than for both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyboardListener != null) {
            keyboardListener.reset();
        }
        // The event is not consumed here, so the input method still receives the back key.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyboardListener {
        void reset();
    }
}
