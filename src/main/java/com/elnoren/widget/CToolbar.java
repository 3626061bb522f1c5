/*
 * A toolbar view that inflates a left action area, a centered title and a right action area, each
 * held inside a ViewFlipper, plus a bottom line. Two left and two right action labels all forward
 * clicks through one internal listener to a single OnActionClickListener, so the receiver tells
 * them apart by the view it is given. On each layout pass, onLayout sets minimum widths so the
 * left and right areas match, then picks the title's maximum or minimum font size depending on
 * whether the title text fits in one width. Popup menus are built through PopupMenuBuilder,
 * anchored to a given view.
 */
package com.elnoren.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.elnoren.R;
import com.elnoren.popup.PopupMenuBuilder;
import com.elnoren.log.CLog;
import com.elnoren.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CToolbar extends FrameLayout {

    private ViewFlipper mLeftActionLayoutParent;
    private LinearLayout mLeftActionLayout;
    private AppCompatTextView mTvLeftAction;
    private AppCompatTextView mTvLeftAction2;
    private ViewFlipper mTitleLayoutParent;
    private LinearLayout mTitleLayout;
    private AppCompatTextView mTvTitle;
    private ViewFlipper mRightActionLayoutParent;
    private LinearLayout mRightActionLayout;
    private AppCompatTextView mTvRightAction;
    private AppCompatTextView mTvRightAction2;
    private View mBottomLine;
    /**
     * Reused on every layout pass to measure the title without allocating new objects each time.
     */
    private Rect mMeasureTitleBounds = new Rect();
    /**
     * A plain Paint that gets only a text size, so its measurement ignores the title view's own
     * typeface.
     */
    private Paint mMeasureTitlePaint = new Paint();
    /**
     * Replaces any earlier listener; null turns off click reporting from every action label.
     */
    public void setOnActionClickListener(OnActionClickListener mOnActionClickListener) {
        this.mOnActionClickListener = mOnActionClickListener;
    }

    private OnActionClickListener mOnActionClickListener;

    public CToolbar(Context context) {
        super(context);
        init();
    }

    public CToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called from every constructor after super(...), so field initializers such as
     * mActionOnClickListener are already set when it runs.
     */
    protected void init() {
        // Inflates with this view as the root, so the layout's views are attached here and
        // findViewById on the result reaches them.
        View toolbar = inflate(getContext(), R.layout.cx_lib_toolbar, this);
        mLeftActionLayoutParent = (ViewFlipper) toolbar.findViewById(R.id.toolbar_left_action_layout_parent);
        mLeftActionLayout = (LinearLayout) toolbar.findViewById(R.id.toolbar_left_action_layout);
        mTvLeftAction = (AppCompatTextView) toolbar.findViewById(R.id.toolbar_tv_left_action);
        mTvLeftAction.setOnClickListener(mActionOnClickListener);
        // The first left action shows a back arrow by default; because this runs from the
        // constructor, a subclass override of getIconArrowBack runs before that subclass's own
        // fields are initialized.
        setLeftAction(getIconArrowBack());
        mTvLeftAction2 = (AppCompatTextView) toolbar.findViewById(R.id.toolbar_tv_left_action2);
        mTvLeftAction2.setOnClickListener(mActionOnClickListener);
        // The second left action and both right actions stay hidden until one of their setters
        // makes them visible.
        mTvLeftAction2.setVisibility(View.GONE);
        mTitleLayoutParent = (ViewFlipper) toolbar.findViewById(R.id.toolbar_title_layout_parent);
        mTitleLayout = (LinearLayout) toolbar.findViewById(R.id.toolbar_title_layout);
        mTvTitle = (AppCompatTextView) toolbar.findViewById(R.id.toolbar_tv_title);
        mRightActionLayoutParent = (ViewFlipper) toolbar.findViewById(R.id.toolbar_right_action_parent_layout);
        mRightActionLayout = (LinearLayout) toolbar.findViewById(R.id.toolbar_right_action_layout);
        mTvRightAction = (AppCompatTextView) toolbar.findViewById(R.id.toolbar_tv_right_action);
        mTvRightAction.setOnClickListener(mActionOnClickListener);
        mTvRightAction.setVisibility(View.GONE);
        mTvRightAction2 = (AppCompatTextView) toolbar.findViewById(R.id.toolbar_tv_right_action2);
        mTvRightAction2.setOnClickListener(mActionOnClickListener);
        mTvRightAction2.setVisibility(View.GONE);
        mBottomLine = toolbar.findViewById(R.id.bottom_line);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Inner width of each side area: its measured width minus its horizontal padding.
        int lw = mLeftActionLayoutParent.getWidth() - mLeftActionLayoutParent.getPaddingLeft() - mLeftActionLayoutParent.getPaddingRight();
        int rw = mRightActionLayoutParent.getWidth() - mRightActionLayoutParent.getPaddingLeft() - mRightActionLayoutParent.getPaddingRight();
        CLog.log("lw : " + lw + " rw : " + rw);
        View parentLeftCurrentView = mLeftActionLayoutParent.getCurrentView();
        View parentRightCurrentView = mRightActionLayoutParent.getCurrentView();
        // Both sides have a current child: each side whose inner width differs from the wider
        // child gets that width as a minimum. Example: left child 48 px and right child 96 px give
        // 96, so the left area is raised. setMinimumWidth takes effect on a later layout pass.
        if (parentLeftCurrentView != null && parentRightCurrentView != null) {
            int parentMaxWidth = Math.max(parentLeftCurrentView.getWidth(), parentRightCurrentView.getWidth());
            if (lw != parentMaxWidth) {
                mLeftActionLayoutParent.setMinimumWidth(parentMaxWidth);
            }
            if (rw != parentMaxWidth) {
                mRightActionLayoutParent.setMinimumWidth(parentMaxWidth);
            }
        } else if (parentLeftCurrentView == null) {
            if (parentRightCurrentView != null) {
                int parentMaxWidth = parentRightCurrentView.getWidth() - parentRightCurrentView.getPaddingLeft() - parentRightCurrentView.getPaddingRight();
                if (lw != parentMaxWidth) {
                    mLeftActionLayoutParent.setMinimumWidth(parentMaxWidth);
                }
            }
        } else if (parentRightCurrentView == null) {
            if (parentLeftCurrentView != null) {
                int parentMaxWidth = parentLeftCurrentView.getWidth() - parentLeftCurrentView.getPaddingLeft() - parentLeftCurrentView.getPaddingRight();
                if (rw != parentMaxWidth) {
                    mRightActionLayoutParent.setMinimumWidth(parentMaxWidth);
                }
            }
        }
        // Manual title sizing runs only when the title view has no auto-size of its own, so the
        // two never compete.
        if (TextViewCompat.getAutoSizeTextType(mTvTitle) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            float leftDrawableWidth = 0;
            float rightDrawableWidth = 0;
            Drawable[] drawables = mTvTitle.getCompoundDrawables();
            if (drawables != null) {
                // Compound drawables come back as left, top, right, bottom; only index 0 (left)
                // and index 2 (right) take width from the title, each with the drawable padding
                // added.
                if (drawables[0] != null) {
                    leftDrawableWidth = drawables[0].getIntrinsicWidth() + getResources().getDimension(R.dimen.cx_lib_toolbar_title_drawable_padding);
                }
                if (drawables[2] != null) {
                    rightDrawableWidth = drawables[2].getIntrinsicWidth() + getResources().getDimension(R.dimen.cx_lib_toolbar_title_drawable_padding);
                }
            }
            // The maximum title size is stored as an integer dp value and turned into pixels for
            // the measuring Paint.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.cx_lib_toolbar_title_font_size_max), getResources().getDisplayMetrics());
            mMeasureTitlePaint.setTextSize(textSize);
            String titleText = mTvTitle.getText().toString();
            mMeasureTitlePaint.getTextBounds(titleText, 0, titleText.length(), mMeasureTitleBounds);
            float titleWidth = mMeasureTitleBounds.width();
            // Title width at maximum size, divided by the room left inside the title layout after
            // paddings and drawables, rounded up. Example: a 300 px title in 200 px of room gives
            // 1.5, so 2; a 150 px title gives 0.75, so 1. If the room works out to zero, a nonzero
            // title width gives infinity, which casts to Integer.MAX_VALUE.
            int unitCount = (int) Math.ceil(titleWidth / (mTitleLayout.getWidth() - mTitleLayout.getPaddingLeft() - mTitleLayout.getPaddingRight() - mTvTitle.getPaddingLeft() - mTvTitle.getPaddingRight() - leftDrawableWidth - rightDrawableWidth));
            float originTextSize = mTvTitle.getTextSize();
            // More than one width's worth of text switches to the minimum size; otherwise the
            // maximum size is set, so a shortened title grows back.
            if (unitCount > 1) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.cx_lib_toolbar_title_font_size_min));
            } else {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.cx_lib_toolbar_title_font_size_max));
            }
            // Layout is requested only when the size really changed, so passes that keep the same
            // size do not loop.
            if (originTextSize != mTvTitle.getTextSize()) {
                mTvTitle.requestLayout();
            }
        }
    }

    public ViewFlipper getLeftActionLayoutParent() {
        return mLeftActionLayoutParent;
    }

    public LinearLayout getLeftActionLayout() {
        return mLeftActionLayout;
    }

    public AppCompatTextView getLeftAction() {
        return mTvLeftAction;
    }

    public AppCompatTextView getLeftAction2() {
        return mTvLeftAction2;
    }

    public ViewFlipper getTitleLayoutParent() {
        return mTitleLayoutParent;
    }

    public LinearLayout getTitleLayout() {
        return mTitleLayout;
    }

    public AppCompatTextView getTitleView() {
        return mTvTitle;
    }

    public ViewFlipper getRightActionLayoutParent() {
        return mRightActionLayoutParent;
    }

    public LinearLayout getRightActionLayout() {
        return mRightActionLayout;
    }

    public AppCompatTextView getRightAction() {
        return mTvRightAction;
    }

    public AppCompatTextView getRightAction2() {
        return mTvRightAction2;
    }

    public View getBottomLine() {
        return mBottomLine;
    }

    /**
     * These getters return icon resource ids for the default and dark (white) variants; only
     * getIconArrowBack is used here, by init.
     */
    public int getIconArrowBack() {
        return R.mipmap.cx_lib_ic_toolbar_arrow_back_24dp;
    }

    public int getIconDarkArrowBack() {
        return R.mipmap.cx_lib_ic_toolbar_arrow_back_white_24dp;
    }

    public int getIconMore() {
        return R.mipmap.cx_lib_ic_toolbar_more_24dp;
    }

    public int getIconDarkMore() {
        return R.mipmap.cx_lib_ic_toolbar_more_white_24dp;
    }

    public int getIconAdd() {
        return R.mipmap.cx_lib_ic_toolbar_add_24dp;
    }

    public int getIconDarkAdd() {
        return R.mipmap.cx_lib_ic_toolbar_add_white_24dp;
    }

    public void setLeftAction(@DrawableRes int leftIcon) {
        setLeftAction(leftIcon, null);
    }

    public void setLeftAction(CharSequence leftText) {
        setLeftAction(0, leftText);
    }

    /**
     * An id of 0 clears the drawable and null text clears the label, and the view is made visible
     * either way, so each overload shows the action.
     */
    public void setLeftAction(@DrawableRes int leftIcon, CharSequence leftText) {
        mTvLeftAction.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        mTvLeftAction.setText(leftText);
        mTvLeftAction.setVisibility(View.VISIBLE);
    }

    public void setLeftAction2(@DrawableRes int leftIcon) {
        setLeftAction2(leftIcon, null);
    }

    public void setLeftAction2(CharSequence leftText) {
        setLeftAction2(0, leftText);
    }

    public void setLeftAction2(@DrawableRes int leftIcon, CharSequence leftText) {
        mTvLeftAction2.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        mTvLeftAction2.setText(leftText);
        mTvLeftAction2.setVisibility(View.VISIBLE);
    }

    /**
     * This overload makes the title visible; the CharSequence overload only changes text and
     * leaves visibility as it is.
     */
    public void setTitle(@StringRes int titleId) {
        mTvTitle.setText(titleId);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setRightAction(@DrawableRes int rightIcon) {
        setRightAction(rightIcon, null);
    }

    public void setRightAction(CharSequence rightText) {
        setRightAction(0, rightText);
    }

    /**
     * The icon goes on the left side of the label text, as with the left actions.
     */
    public void setRightAction(@DrawableRes int rightIcon, CharSequence rightText) {
        mTvRightAction.setCompoundDrawablesWithIntrinsicBounds(rightIcon, 0, 0, 0);
        mTvRightAction.setText(rightText);
        mTvRightAction.setVisibility(View.VISIBLE);
    }

    public void setRightAction2(@DrawableRes int rightIcon) {
        setRightAction2(rightIcon, null);
    }

    public void setRightAction2(CharSequence rightText) {
        setRightAction2(0, rightText);
    }

    public void setRightAction2(@DrawableRes int rightIcon, CharSequence rightText) {
        mTvRightAction2.setCompoundDrawablesWithIntrinsicBounds(rightIcon, 0, 0, 0);
        mTvRightAction2.setText(rightText);
        mTvRightAction2.setVisibility(View.VISIBLE);
    }

    public void popupMenuWithRightAction(View targetView, int stringListRes, PopupMenuBuilder.MenuItemClickListener itemClickListener) {
        popupMenuWithRightAction(targetView, stringListRes, itemClickListener, null);
    }

    public void popupMenuWithRightAction(View targetView, List<String> menuItems, PopupMenuBuilder.MenuItemClickListener itemClickListener) {
        popupMenuWithRightAction(targetView, menuItems, itemClickListener, null);
    }

    public void popupMenuWithRightAction(View targetView, int stringListRes, PopupMenuBuilder.MenuItemClickListener itemClickListener, PopupWindow.OnDismissListener dismissListener) {
        List<String> menuItems = new ArrayList<>();
        // Copies the string array into an ArrayList, giving the builder a list that can grow,
        // unlike the fixed-size list from Arrays.asList.
        menuItems.addAll(Arrays.asList(getResources().getStringArray(stringListRes)));
        popupMenuWithRightAction(targetView, menuItems, itemClickListener, dismissListener);
    }

    public void popupMenuWithRightAction(View targetView, List<String> menuItems, PopupMenuBuilder.MenuItemClickListener itemClickListener, PopupWindow.OnDismissListener dismissListener) {
        // Builds a new menu on every call and passes the builder an x offset of 0, a y offset of
        // minus 6 dp and BOTTOM|END gravity relative to targetView; dismissListener may be null
        // from the shorter overloads.
        new PopupMenuBuilder().setItems(menuItems).setBackground(getResources().getDrawable(R.mipmap.cx_lib_toolbar_menu_background_r20dp)).setOnItemClickListener(itemClickListener).setOnDismissListener(dismissListener).show(targetView, 0,
                -DensityUtil.dp2px(getContext(), 6f), Gravity.BOTTOM | Gravity.END);
    }

    /**
     * One shared click handler for all four action labels; it reads the listener at click time, so
     * setOnActionClickListener can be called after init.
     */
    private View.OnClickListener mActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(v);
            }
        }
    };

    /**
     * actionView is the label that was tapped; compare it with getLeftAction, getRightAction2 and
     * the other getters to tell which one it was.
     */
    public interface OnActionClickListener {
        void onActionClick(View actionView);
    }
}
