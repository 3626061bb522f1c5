/*
 * Drives a LiveChatBar inside a Robolectric activity and checks it by what the user sees: the soft
 * keyboard through the shadow input method manager, button visibility and enabled state, the
 * background colour, toasts, and the listener calls. Every bar is wired through show(), which
 * records each callback as a short string, so the assertions compare exact call order. Taps that
 * open the keyboard or a panel are followed by idle(), because those changes are only checked
 * after queued main-thread work has run.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.elnoren.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveChatBarTest {

    private Activity activity;
    private LiveChatBar bar;
    private LiveChatFooterEditText edit;
    /**
     * Shared by every bar that show() wires up in one test, so a second bar keeps appending after
     * the first bar's entries.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        show(new LiveChatBar(activity));
    }

    @Test
    public void typesAndSendsByButtonAndImeAction() {
        bar.setBackgroundChange(true);
        edit.performClick();
        idle();
        assertTrue(keyboardShown());
        // With setBackgroundChange(true), opening the field gives the bar a solid #f4f4f6
        // background, and sending below turns it transparent again.
        assertEquals(Color.parseColor("#f4f4f6"), backgroundColor());
        assertEquals(View.VISIBLE, button(R.id.btn_send).getVisibility());
        // Send stays disabled while the field is empty and becomes enabled as soon as it holds
        // text.
        assertFalse(button(R.id.btn_send).isEnabled());

        edit.setText("你好");
        assertTrue(button(R.id.btn_send).isEnabled());
        button(R.id.btn_send).performClick();
        assertEquals("send 你好", events.get(0));
        assertFalse(keyboardShown());
        assertEquals(Color.TRANSPARENT, backgroundColor());

        edit.setText("再见");
        // The IME send action sends just like the button, so events gets a second entry.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("send 再见", events.get(1));

        // On this bar setFocusable also switches the keyboard: true opens the soft keyboard and
        // false closes it.
        bar.setFocusable(true);
        assertTrue(keyboardShown());
        bar.setFocusable(false);
        assertFalse(keyboardShown());
    }

    @Test
    public void messageIsCutAtOneHundredCharacters() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 99; i++) {
            text.append('a');
        }
        // 99 letters plus one emoji written as a surrogate pair make 101 chars. The bar keeps 99,
        // so the pair is dropped whole rather than split, and this cut shows no toast.
        edit.setText(text + "\uD83D\uDE00");
        assertEquals(99, edit.length());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Appending three letters to 99 chars leaves room for only one: just the b is kept, which
        // makes exactly 100.
        edit.getText().append("bcd");
        assertEquals(text + "b", edit.getText().toString());
        // At 100 chars any further letter is refused, and the latest toast then carries the limit
        // message.
        edit.getText().append("e");
        assertEquals(100, edit.length());
        assertEquals("您的评论不能超过100个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiPanelInsertsAndDeletes() {
        SmilePanel panel = (SmilePanel) bar.findViewById(R.id.smile_panel);
        button(R.id.btn_emoji).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, button(R.id.btn_emoji).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn_keyboard).getVisibility());

        edit.setText("ab");
        edit.setSelection(1);
        // The first panel entry goes in at the cursor, between a and b, as its bracketed name
        // carrying exactly one ImageSpan.
        panel.getChildAt(0).performClick();
        Editable text = edit.getText();
        assertEquals("a[微笑]b", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        edit.setSelection(edit.length());
        // The last child is the del entry. With the cursor at the end, it removes the whole
        // bracketed name at once, not just one bracket.
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        assertEquals("a[微笑]", edit.getText().toString());

        // The keyboard button swaps back: the panel hides, the emoji button returns, and the soft
        // keyboard opens after idle.
        button(R.id.btn_keyboard).performClick();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn_emoji).getVisibility());
        assertTrue(keyboardShown());
    }

    @Test
    public void actionButtonsFollowAttributesSettersAndListener() {
        // Defaults without attributes: reward is hidden and chat-forbidden is shown.
        assertEquals(View.GONE, button(R.id.btn_live_reward).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn_chat_forbidden).getVisibility());
        // A second bar built from attributes replaces the first as content, and show() points bar,
        // edit and the listener at it.
        show(new LiveChatBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rewardBtnVisible, "true")
                .addAttribute(R.attr.praiseBtnVisible, "true")
                .addAttribute(R.attr.noteBtnEnabled, "true")
                .addAttribute(R.attr.chatForbiddenBtnVisible, "false")
                .build()));
        assertEquals(View.GONE, button(R.id.btn_chat_forbidden).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn_note).getVisibility());
        // With the note button enabled, emoji and send are both hidden.
        assertEquals(View.GONE, button(R.id.btn_emoji).getVisibility());
        assertEquals(View.GONE, button(R.id.btn_send).getVisibility());
        for (int id : new int[]{R.id.btn_live_reward, R.id.btn_praise, R.id.btn_note}) {
            assertEquals(View.VISIBLE, button(id).getVisibility());
            button(id).performClick();
        }
        button(R.id.btn_chat_forbidden).performClick();
        // Reward, praise and forbidden callbacks each receive their own button, checked here by
        // resource entry name; the note callback takes no argument.
        assertEquals("[reward btn_live_reward, praise btn_praise, note, forbidden btn_chat_forbidden]",
                events.toString());

        bar.setRewardBtnVisible(false);
        bar.setPraiseBtnVisible(false);
        bar.setChatForbiddenBtnVisible(true);
        // After the visibility setters, silent mode and a tap on the field, input is shut down:
        // the field, emoji and send are disabled and note is gone.
        bar.setSilent(true);
        edit.performClick();
        idle();
        assertEquals(View.GONE, button(R.id.btn_note).getVisibility());
        assertEquals(View.GONE, button(R.id.btn_live_reward).getVisibility());
        assertEquals(View.GONE, button(R.id.btn_praise).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn_chat_forbidden).getVisibility());
        assertFalse(edit.isEnabled());
        assertFalse(button(R.id.btn_emoji).isEnabled());
        assertFalse(button(R.id.btn_send).isEnabled());
    }

    @Test
    public void backKeyCollapsesTheBar() {
        bar.setBackgroundChange(true);
        edit.performClick();
        idle();
        assertTrue(keyboardShown());
        // A back-key release sent before the IME reaches LiveChatFooterEditText.onKeyPreIme. The
        // bar's reset then closes the keyboard, hides send and clears the tint.
        edit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(keyboardShown());
        assertEquals(View.GONE, button(R.id.btn_send).getVisibility());
        assertEquals(Color.TRANSPARENT, backgroundColor());
    }

    private void show(LiveChatBar liveChatBar) {
        bar = liveChatBar;
        activity.setContentView(bar);
        edit = bar.getEditText();
        bar.setOnLiveChatBarListener(new LiveChatBar.OnLiveChatBarListener() {
            @Override
            public void onSendMessage(CharSequence message) {
                events.add("send " + message);
            }

            @Override
            public void onRewardClick(Button btnReward) {
                events.add("reward " + name(btnReward));
            }

            @Override
            public void onPraiseClick(Button btnPraise) {
                events.add("praise " + name(btnPraise));
            }

            @Override
            public void onNoteClick() {
                events.add("note");
            }

            @Override
            public void onChatForbiddenClick(Button chatForbiddenBtn) {
                events.add("forbidden " + name(chatForbiddenBtn));
            }
        });
    }

    /**
     * Returns a view's id as its resource entry name, such as btn_praise, so event strings don't
     * depend on generated id values.
     */
    private String name(View view) {
        return activity.getResources().getResourceEntryName(view.getId());
    }

    private Button button(int id) {
        return (Button) bar.findViewById(id);
    }

    private int backgroundColor() {
        // Assumes the bar's background is a ColorDrawable, as it is for both colours checked here.
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms of simulated time, so work the bar
        // posts with a delay of up to that has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
