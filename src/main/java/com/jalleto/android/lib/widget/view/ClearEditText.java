/*
 * EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. Touch-up events inside the icon area empty the text. Styled attributes give the icon
 * drawable and four insets. initDrawableBounds sizes the icon inside a square whose side is the
 * view height, shrunk by those insets, and it runs on every measure and every show or hide.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.jalleto.android.lib.widget.R;

public class ClearEditText extends AppCompatEditText {

    //定义四个表示四个方位的静态变量
    private final static int DRAWABLE_LEFT = 0;
    private final static int DRAWABLE_TOP = 1;
    private final static int DRAWABLE_RIGHT = 2;
    private final static int DRAWABLE_BOTTOM = 3;
    private int drawablePaddingTop;
    private int drawablePaddingBottom;
    private int drawablePaddingStart;
    private int drawablePaddingEnd;
    private Drawable mClearDrawable;


    /**
     * This constructor skips init, so there is no clear icon and the touch handling does nothing.
     */
    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        drawablePaddingTop = ta.getDimensionPixelOffset(R.styleable.ClearEditText_drawablePaddingTop, 0);
        drawablePaddingBottom = ta.getDimensionPixelOffset(R.styleable.ClearEditText_drawablePaddingBottom, 0);
        drawablePaddingStart = ta.getDimensionPixelOffset(R.styleable.ClearEditText_drawablePaddingStart, 0);
        drawablePaddingEnd = ta.getDimensionPixelOffset(R.styleable.ClearEditText_drawablePaddingEnd, 0);

        //获取清除图标
        mClearDrawable = ta.getDrawable(R.styleable.ClearEditText_drawableRes);
        ta.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bounds depend on getHeight, so they are recomputed on each measure. Before the first
        // layout the height is 0 and nothing is set.
        initDrawableBounds();
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text changes while unfocused, for example from setText, keep the icon hidden.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * EditText的宽度 - 图标到控件右边的间距之间，且竖直方向落在图标范围内，我们就算点击了图标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean touchable = false;
                // The horizontal band is the right compound drawable area, between the total right
                // padding and the plain right padding. While the icon is hidden there is no right
                // drawable, so the band is empty.
                int x = (int) event.getX();
                if (x > (getWidth() - getTotalPaddingRight())// table右边到输入框位置加输入框内的paddingRight
                        && (x < (getWidth() - getPaddingRight()))) {
                    touchable = true;
                }

                // The vertical band is the icon's bounds height, centred in the view. For example,
                // a height of 48 with an icon of 40 accepts y from 5 to 44.
                int iconHeight = mClearDrawable.getBounds().height();
                int y = (int) event.getY();
                int offsetValue = (getHeight() - iconHeight) / 2;
                touchable &= y > offsetValue && y < (offsetValue + iconHeight);

                if (touchable) {
                    // Clearing the text goes through onTextChanged with empty text, which hides
                    // the icon again.
                    this.setText("");
                }
            }
        }

        // The event is always passed on to the EditText, so a tap on the icon still moves the
        // cursor and focus as usual.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    private void setClearIconVisible(boolean visible) {
        // Only the right slot is replaced. Any right drawable set elsewhere is dropped, while the
        // left, top and bottom drawables are kept.
        initDrawableBounds();
        Drawable rightDrawable = visible ? mClearDrawable : null;
        setCompoundDrawablesWithIntrinsicBounds(
                getCompoundDrawables()[DRAWABLE_LEFT],
                getCompoundDrawables()[DRAWABLE_TOP],
                rightDrawable,
                getCompoundDrawables()[DRAWABLE_BOTTOM]);

    }

    private void initDrawableBounds() {
        int measureHeight = getHeight();
        if (measureHeight == 0) {
            return;
        }

        if (mClearDrawable != null) {
            int iconHeight = mClearDrawable.getIntrinsicHeight();
            // For example, a height of 48, an icon of 24 and zero insets give scaleTop 12, top -12
            // and bottom 36, which spans the full height. Insets of 4 at top and bottom give -8 to
            // 32.
            float scaleTop = (measureHeight - iconHeight) / 2f;
            int top = (int) (drawablePaddingTop - scaleTop);
            int bottom = iconHeight - (int) (drawablePaddingBottom - scaleTop);
            int iconWidth = mClearDrawable.getIntrinsicWidth();
            float scaleLeft = (measureHeight - iconWidth) / 2f;
            // The horizontal extent is centred on the icon using the view height, not the view
            // width, so with zero insets the icon area is a square with the same side as the view
            // height.
            int left = (int) (drawablePaddingStart - scaleLeft);
            int right = iconWidth - (int) (drawablePaddingEnd - scaleLeft);
            mClearDrawable.setBounds(left, top, right, bottom);
        }
    }
}
