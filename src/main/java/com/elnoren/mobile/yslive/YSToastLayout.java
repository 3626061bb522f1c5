/*
 * A RelativeLayout overlay that inflates a back label, a content label and an operate label, takes
 * every touch itself and turns a finger lift into ToastActionListener callbacks. Because
 * onInterceptTouchEvent keeps all events from the children, onTouchEvent does its own hit testing
 * against the back and operate labels' bounds. For the operate label, its current text is looked
 * up in a fixed text-to-code table to pick the option code. Callers fill the labels through
 * chainable setters and register the listener; with no listener set, taps are still consumed but
 * nothing is reported.
 */
package com.elnoren.mobile.yslive;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.HashMap;
import java.util.Map;

class YSToastLayout extends RelativeLayout {
  /**
   * Maps each of the three operate-label texts to a ToastAction code; a lookup matches only when
   * the text's toString() equals a key exactly.
   */
  private static final Map<String, Integer> optionCodes = new HashMap<>(3);
  static {
    optionCodes.put("继续观看", ToastAction.CONTINUE);
    optionCodes.put("重新加载", ToastAction.RELOAD);
    optionCodes.put("关闭", ToastAction.CLOSE);
  }

  private TextView backView;
  private TextView contentView;
  private TextView operateView;

  private ToastActionListener listener;

  public YSToastLayout(Context context) {
    super(context);
    initView();
  }

  public YSToastLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public YSToastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setBackgroundColor(getContext().getResources().getColor(R.color.color_cc_bg_toolbar));
    LayoutInflater.from(getContext()).inflate(R.layout.view_ys_toast_layout, this);
    backView = (TextView) findViewById(R.id.back);
    contentView = (TextView) findViewById(R.id.content);
    operateView = (TextView) findViewById(R.id.operate);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true for every event sends the whole gesture to this layout's onTouchEvent, so the
    // child labels never get their own clicks.
    return true;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Only the lift is checked, so a press that starts elsewhere and ends inside a label still
    // counts; both bound checks include the edges and run independently.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      float x = event.getX(), y = event.getY();
      if (x >= backView.getLeft() && x <= backView.getRight() && y >= backView.getTop() && y <= backView.getBottom() && listener !=
          null) listener.onBackClick();
      // The reported code comes from the current operate text; a tap on any other text reports
      // nothing.
      if (x >= operateView.getLeft() && x <= operateView.getRight() && y >= operateView.getTop() && y <= operateView.getBottom() && listener != null
          && optionCodes.containsKey(operateView.getText().toString()))
        listener.onOptionSelected(optionCodes.get(operateView.getText().toString()));
    }
    // Every event is consumed, which keeps ACTION_DOWN claimed so the later ACTION_UP reaches this
    // method.
    return true;
  }

  /**
   * Each setter returns this so content and operate text can be set in one chain.
   */
  public YSToastLayout setContent(CharSequence text) {
    contentView.setText(text);
    return this;
  }

  public YSToastLayout setContent(@StringRes int resId) {
    contentView.setText(resId);
    return this;
  }

  public YSToastLayout setOperateText(CharSequence text) {
    operateView.setText(text);
    return this;
  }

  public YSToastLayout setOperateText(@StringRes int resId) {
    operateView.setText(resId);
    return this;
  }

  public void setListener(ToastActionListener listener) {
    this.listener = listener;
  }

  public interface ToastActionListener {
    void onOptionSelected(int optionCode);
    void onBackClick();
  }
  /**
   * Codes passed to onOptionSelected; each one is reached only through the optionCodes table.
   */
  static final class ToastAction {
    static final int RELOAD = 0x01;
    static final int CONTINUE = 0x02;
    static final int CLOSE = 0x03;
  }
}
