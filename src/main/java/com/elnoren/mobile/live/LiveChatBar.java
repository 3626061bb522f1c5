/*
 * Builds a live-chat input bar from an inflated layout: a text box capped at 100 characters, emoji
 * and keyboard toggles, a send button, and optional reward, praise, note and forbidden-chat
 * buttons. Every click goes through one onClick switch. That switch either forwards the click to
 * the OnLiveChatBarListener or moves the bar between the soft keyboard, the emoji panel and the
 * collapsed state. The flags smilePanelShown and softInputShown record which input is open, and
 * refreshButtons reads them with the visibility flags to decide which buttons show. Showing the
 * keyboard or the emoji panel needs the context to be an Activity, since both cast it to change
 * the window's soft input mode.
 */
package com.elnoren.mobile.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 直播聊天条
 */
@NBSInstrumented
public class LiveChatBar extends RelativeLayout implements View.OnClickListener, ChatInputCallback,
        LiveChatFooterEditText.KeyboardListener {
    /**
     * Created on the constructing thread and used only to delay showing the keyboard.
     */
    private final Handler handler = new Handler();
    private Context context;
    private Button rewardButton;
    private LiveChatFooterEditText messageEdit;
    private Button emojiButton;
    private Button keyboardButton;
    private Button sendButton;
    private Button praiseButton;
    private Button noteButton;
    private Button chatForbiddenButton;
    private SmilePanel smilePanel;
    private InputMethodManager inputMethodManager;
    /**
     * Set by showSmilePanel/hideSmilePanel, and softInputShown by showSoftInput/hideSoftInput.
     * They reflect what this class requested, not the keyboard's real state, and they drive the
     * button layout in refreshButtons.
     */
    private boolean smilePanelShown;
    private boolean softInputShown;
    private OnLiveChatBarListener listener;
    /**
     * These flags come from XML in loadAttributes. The public setters only store a new value,
     * which takes effect at the next refreshButtons call: a text change, collapse, or showing the
     * keyboard or panel.
     */
    private boolean praiseBtnVisible;
    private boolean noteBtnEnabled;
    private boolean rewardBtnVisible;
    private boolean backgroundChange;
    private boolean chatForbiddenBtnVisible;
    /**
     * Read on each updateInputButtons call. setSilent only stores it, so it applies at the next
     * refresh.
     */
    private boolean silent;//true为禁言

    public LiveChatBar(Context context) {
        this(context, null);
    }

    public LiveChatBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChatBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be loaded before init, because init ends with refreshButtons, which
        // reads the visibility flags.
        loadAttributes(context, attrs);
        init(context);
    }

    /**
     * 读取属性
     *
     * @param context 上下文
     * @param attrs   属性值
     */
    private void loadAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveChatBar);

        // Reward, praise, note and background change default to off when the attribute is absent;
        // only the forbidden-chat button defaults to visible.
        rewardBtnVisible = typedArray.getBoolean(R.styleable.LiveChatBar_rewardBtnVisible, false);
        praiseBtnVisible = typedArray.getBoolean(R.styleable.LiveChatBar_praiseBtnVisible, false);
        noteBtnEnabled = typedArray.getBoolean(R.styleable.LiveChatBar_noteBtnEnabled, false);
        backgroundChange = typedArray.getBoolean(R.styleable.LiveChatBar_backgroundChange, false);
        chatForbiddenBtnVisible = typedArray.getBoolean(R.styleable.LiveChatBar_chatForbiddenBtnVisible, true);
        typedArray.recycle();
    }

    /**
     * 初始化视图
     *
     * @param context 上下文
     */
    private void init(Context context) {
        initViews(context);
        bindListeners();
        refreshButtons();
    }

    /**
     * 初始化视图
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        this.context = context;
        // Inflates with attachToRoot true, so the layout's children become children of the bar and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.live_chat_bar, this, true);
        rewardButton = (Button) findViewById(R.id.btn_live_reward);
        messageEdit = (LiveChatFooterEditText) findViewById(R.id.live_chat_message);
        // Replaces any filters set in XML with the single 100-character limit filter.
        messageEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
        messageEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEdit.setSingleLine(false);
        emojiButton = (Button) findViewById(R.id.btn_emoji);
        keyboardButton = (Button) findViewById(R.id.btn_keyboard);
        sendButton = (Button) findViewById(R.id.btn_send);
        // Send and the emoji panel start hidden; refreshButtons at the end of init then sets the
        // send button from the text and input state.
        sendButton.setVisibility(GONE);
        praiseButton = (Button) findViewById(R.id.btn_praise);
        noteButton = (Button) findViewById(R.id.btn_note);
        chatForbiddenButton = (Button) findViewById(R.id.btn_chat_forbidden);
        smilePanel = (SmilePanel) findViewById(R.id.smile_panel);
        smilePanel.setVisibility(GONE);
        inputMethodManager = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        rewardButton.setOnClickListener(this);
        messageEdit.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        chatForbiddenButton.setOnClickListener(this);
        smilePanel.setItemClickListener(this);
        // Each edit recomputes the buttons, so the send button turns on when the text becomes
        // non-empty and off when it becomes empty.
        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshButtons();
            }
        });

        messageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action sends, but true is returned for every action, so the editor
                // never runs its own handling for any action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                }
                return true;
            }
        });

        messageEdit.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed, so the editor's own long-press
                // handling still runs after the keyboard request.
                showKeyboard();
                return false;
            }
        });

        messageEdit.setOnKeyboardListener(this);
    }

    /**
     * Of the ChatInputCallback methods here, only reset does anything (it collapses the bar);
     * isTextAccepted always reports false.
     */
    @Override
    public void onHeightChanged(int height) {

    }

    @Override
    public void onExpressionSelected(ExpressionInfo expression) {

    }

    @Override
    public void onPanelDismissed() {

    }

    @Override
    public boolean isTextAccepted(CharSequence text) {
        return false;
    }

    @Override
    public void reset() {
        collapse();
    }

    @Override
    public void onClick(View v) {
        // The switch is wrapped between the enter and exit calls of the click instrumentation
        // library.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_live_reward:
                onRewardClick();
                break;
            case R.id.live_chat_message:
                onMessageClick();
                break;
            case R.id.btn_emoji:
                showEmojiPanel();
                break;
            case R.id.btn_keyboard:
                showKeyboard();
                break;
            case R.id.btn_send:
                sendMessage();
                break;
            case R.id.btn_praise:
                onPraiseClick();
                break;
            case R.id.btn_note:
                onNoteClick();
                break;
            case R.id.btn_chat_forbidden:
                onChatForbiddenClick();
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 更新输入按钮
     */
    private void updateInputButtons() {
        // The emoji and keyboard toggles are mutually exclusive: the keyboard toggle shows while
        // the panel is open, otherwise the emoji toggle shows.
        if (!smilePanelShown) {
            emojiButton.setVisibility(VISIBLE);
            keyboardButton.setVisibility(GONE);
        } else {
            emojiButton.setVisibility(GONE);
            keyboardButton.setVisibility(VISIBLE);
        }

        // With empty text, the send button is shown but disabled while the keyboard or panel is
        // open, and hidden when both are closed; any text shows and enables it.
        if (TextUtils.isEmpty(messageEdit.getText())) {
            if (softInputShown || smilePanelShown) {
                sendButton.setVisibility(VISIBLE);
                sendButton.setEnabled(false);
            } else {
                sendButton.setVisibility(GONE);
                sendButton.setEnabled(false);
            }
        } else {
            sendButton.setVisibility(VISIBLE);
            sendButton.setEnabled(true);
        }

        // A silenced user cannot type, open emoji or send; otherwise send stays disabled while the
        // text is empty, as set above.
        if (silent) {
            emojiButton.setEnabled(false);
            keyboardButton.setEnabled(false);
            messageEdit.setEnabled(false);
            sendButton.setEnabled(false);
        } else {
            emojiButton.setEnabled(true);
            keyboardButton.setEnabled(true);
            messageEdit.setEnabled(true);
        }
    }

    /**
     * 刷新按钮
     */
    private void refreshButtons() {
        rewardButton.setVisibility(rewardBtnVisible ? VISIBLE : GONE);
        praiseButton.setVisibility(praiseBtnVisible ? VISIBLE : GONE);
        chatForbiddenButton.setVisibility(chatForbiddenBtnVisible ? VISIBLE : GONE);
        // With the note button enabled and no input open, the bar shows the note button and hides
        // emoji, keyboard and send; opening the keyboard or panel hides the note button instead.
        // Example: noteBtnEnabled true with both flags false leaves the note button visible and
        // the three input buttons gone.
        if (noteBtnEnabled) {
            if (softInputShown || smilePanelShown) {
                noteButton.setVisibility(GONE);
                updateInputButtons();
            } else {
                noteButton.setVisibility(VISIBLE);
                emojiButton.setVisibility(GONE);
                keyboardButton.setVisibility(GONE);
                sendButton.setVisibility(GONE);
            }
        } else {
            noteButton.setVisibility(GONE);
            updateInputButtons();
        }
    }

    /**
     * 消息被点击
     */
    private void onMessageClick() {
        showKeyboard();
    }

    /**
     * 显示表情面板
     */
    private void showEmojiPanel() {
        ((Activity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The adjust-nothing mode set above keeps the window from resizing while the keyboard
        // closes. The two calls below update both flags before refreshButtons reads them.
        hideSoftInput();
        showSmilePanel();
        applyBackgroundColor(Color.parseColor("#f4f4f6"));
        refreshButtons();
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        hideSmilePanel();
        // The keyboard steps run 50 ms later on the handler. By then the panel is already gone
        // when the window switches to adjust-resize and the keyboard is requested, and the button
        // refresh waits until then too.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                showSoftInput();
                applyBackgroundColor(Color.parseColor("#f4f4f6"));
                refreshButtons();
            }
        }, 50);
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // collapse runs after the listener returns, and also when no listener is set, so the bar
        // always closes on send.
        Editable text = messageEdit.getText();
        if (listener != null) {
            listener.onSendMessage(text);
        }
        collapse();
    }

    /**
     * 礼物按钮被点击
     */
    private void onRewardClick() {
        if (listener != null) {
            listener.onRewardClick(rewardButton);
        }
    }

    /**
     * 赞按钮被点击
     */
    private void onPraiseClick() {
        if (listener != null) {
            listener.onPraiseClick(praiseButton);
        }
    }

    /**
     * 笔记按钮被点击
     */
    private void onNoteClick() {
        if (listener != null) {
            listener.onNoteClick();
        }
    }

    private void onChatForbiddenClick() {
        if (listener != null) {
            listener.onChatForbiddenClick(chatForbiddenButton);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // The flag is cleared before the request; HIDE_NOT_ALWAYS asks the system to hide a
        // keyboard that was not explicitly forced open.
        softInputShown = false;
        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示软键盘
     */
    private void showSoftInput() {
        // Focus is enabled and requested first, because the input method only opens for a focused
        // view.
        messageEdit.setFocusable(true);
        messageEdit.setFocusableInTouchMode(true);
        messageEdit.requestFocus();
        softInputShown = true;
        inputMethodManager.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏表情面板
     */
    private void hideSmilePanel() {
        smilePanel.setVisibility(GONE);
        smilePanelShown = false;
    }

    /**
     * 显示表情面板
     */
    private void showSmilePanel() {
        smilePanel.setVisibility(VISIBLE);
        smilePanelShown = true;
    }

    private void applyBackgroundColor(int color) {
        // The background changes only when backgroundChange is set; otherwise every call here is
        // ignored.
        if (backgroundChange) {
            setBackgroundColor(color);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        // true applies the highlighted background and opens the keyboard; false clears the
        // background to transparent and closes the keyboard. The flag is not passed to the
        // superclass.
        if (focusable) {
            applyBackgroundColor(Color.parseColor("#f4f4f6"));
            showSoftInput();
        } else {
            applyBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
            hideSoftInput();
        }
    }

    /**
     * Common close path, also used by reset and sendMessage: it closes the keyboard and panel,
     * clears the background and recomputes the buttons.
     */
    public void collapse() {
        hideSoftInput();
        hideSmilePanel();
        applyBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
        refreshButtons();
    }

    public LiveChatFooterEditText getEditText() {
        return messageEdit;
    }

    public Button getChatForbiddenBtn() {
        return chatForbiddenButton;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * 插入表情
     */
    @Override
    public void insertSmile(SmileUtils.SmileEmoji smileEmoji) {
        try {
            // The delete entry becomes a synthetic DEL key-down, so the editor removes text as a
            // backspace would; other entries insert their spanned text.
            if ("[del]".equals(smileEmoji.name)) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                messageEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            } else {
                int cursor = messageEdit.getSelectionStart();
                Spannable ss = SmileUtils.getSmiledText(context, smileEmoji);
                Editable editable = messageEdit.getEditableText();
                // Inserts at the cursor when it lies inside the text; a cursor of -1 (no
                // selection) or at the end appends instead. Example: with text length 5, cursor 2
                // inserts at position 2, and cursor 5 appends.
                if (cursor >= 0 && cursor < editable.length()) {
                    editable.insert(cursor, ss);
                } else {
                    editable.append(ss);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and that insert is dropped.
            Log.e("live_tag", Log.getStackTraceString(e));
        }
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setOnLiveChatBarListener(OnLiveChatBarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置赞按钮可见性
     *
     * @param praiseBtnVisible 赞按钮可见性
     */
    public void setPraiseBtnVisible(boolean praiseBtnVisible) {
        this.praiseBtnVisible = praiseBtnVisible;
    }

    /**
     * 设置礼物按钮可见性
     *
     * @param rewardBtnVisible 礼物按钮可见性
     */
    public void setRewardBtnVisible(boolean rewardBtnVisible) {
        this.rewardBtnVisible = rewardBtnVisible;
    }

    public void setBackgroundChange(boolean backgroundChange) {
        this.backgroundChange = backgroundChange;
    }

    public void setChatForbiddenBtnVisible(boolean chatForbiddenBtnVisible) {
        this.chatForbiddenBtnVisible = chatForbiddenBtnVisible;
    }

    /**
     * Keeps the total length at or below maxLength, counts the replaced range dend-dstart as freed
     * space, and does not split a surrogate pair at the cut.
     */
    private class MaxLengthFilter implements InputFilter {

        private int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Example with maxLength 100: dest length 98 with nothing replaced gives
            // remainingCount 2. Typing "abc" (start 0, end 3) exceeds that, so keep = 2 and "ab"
            // is returned. If charAt(1) were a high surrogate, keep would drop to 1 and "a" would
            // be returned.
            int remainingCount = maxLength - (dest.length() - (dend - dstart));
            if (remainingCount <= 0) {
                Toast.makeText(context, "您的评论不能超过100个字符", Toast.LENGTH_SHORT)
                        .show();
                // With no room left, the whole input is refused and a toast is shown; its message
                // is fixed text, not derived from maxLength.
                return "";
            } else if (remainingCount >= end - start) {
                // null tells the framework to accept the source unchanged.
                return null;
            } else {
                int keep = remainingCount + start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    // If only a lone high surrogate would remain, nothing is inserted.
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    /**
     * Callbacks for the bar. Every call site checks for a null listener first, so having no
     * listener is allowed.
     */
    public interface OnLiveChatBarListener {
        /**
         * 发送消息
         *
         * @param message 消息
         */
        void onSendMessage(CharSequence message);

        /**
         * 礼物按钮被点击
         *
         * @param btnReward 礼物按钮
         */
        void onRewardClick(Button btnReward);

        /**
         * 赞按钮被点击
         *
         * @param btnPraise 赞按钮
         */
        void onPraiseClick(Button btnPraise);

        /**
         * 笔记按钮被点击
         */
        void onNoteClick();

        void onChatForbiddenClick(Button chatForbiddenBtn);

    }
}
