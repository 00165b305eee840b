/*
 * Draws a three-part HSV colour chooser: a saturation/value square, a vertical hue bar on the
 * right and, when enabled, a horizontal alpha bar along the bottom. The current colour lives only
 * in the hue, sat, val and alpha fields. setColor fills them from an ARGB int, touch drags rewrite
 * one or two of them through moveTracker, and getColor packs them back into an int. The layout
 * rectangles are recomputed from the view size in onSizeChanged, onDraw and every touch down, so
 * drawing and hit testing always match the current alpha-bar setting.
 */
package com.jalleto.android.lib.widget.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择控件：左侧饱和度/明度面板，右侧色相条，底部透明度条（可隐藏）
 */
public class ColorPickerView extends View {
    // 色相条、透明度条的宽度（高度）
    private static final float BAR_SIZE_DP = 24f;
    // 控件之间的间距
    private static final float SPACING_DP = 8f;

    /**
     * Pixels per dp, read once in the constructor and used to scale every dp constant and stroke
     * size.
     */
    private final float density;
    // 当前颜色的 HSV 及透明度
    private float hue = 0f;
    /**
     * sat and val stay in 0..1 (colorToHSV output or clamped touch fractions), and hue stays in 0
     * up to but not including 360.
     */
    private float sat = 0f;
    private float val = 0f;
    private int alpha = 0xFF;

    private boolean alphaSliderVisible = false;
    private OnColorChangedListener onColorChangedListener;

    /**
     * These three rects are reused for every frame and touch, so their identity is stable;
     * moveTracker relies on that when it compares touchRect with them by reference.
     */
    private final RectF satValRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 正在拖动的区域
    private RectF touchRect = null;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2 * density);
        trackerPaint.setColor(Color.WHITE);
    }

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    public int getColor() {
        // Alpha is passed separately because the HSV array carries no alpha; for example hue 0,
        // sat 1, val 1, alpha 255 packs to opaque red.
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * 设置颜色
     *
     * @param color    颜色
     * @param callback 是否回调颜色改变事件
     */
    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        // colorToHSV ignores the alpha byte, which is why alpha is read on its own just after.
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        alpha = Color.alpha(color);
        if (callback && onColorChangedListener != null) {
            // The listener receives the re-packed colour from the HSV fields, not the raw
            // argument.
            onColorChangedListener.onColorChanged(getColor());
        }
        invalidate();
    }

    /**
     * 设置是否显示透明度条，隐藏时颜色为不透明
     */
    public void setAlphaSliderVisible(boolean visible) {
        // The measured height depends on this flag, so a real change needs requestLayout as well
        // as a redraw.
        if (alphaSliderVisible != visible) {
            alphaSliderVisible = visible;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is not fixed, it is derived from the width so that the panel comes out
        // square. With density 2 and width 400, the panel side is 400 - 64 = 336, and the alpha
        // bar adds another 64 for 400 in total. AT_MOST caps the result at the offered height,
        // while UNSPECIFIED takes it as is.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 饱和度面板为正方形
            float extra = alphaSliderVisible ? (BAR_SIZE_DP + SPACING_DP) * density : 0;
            int wanted = (int) (width - (BAR_SIZE_DP + SPACING_DP) * density + extra);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeRects(w, h);
    }

    private void computeRects(int w, int h) {
        float bar = BAR_SIZE_DP * density;
        float spacing = SPACING_DP * density;
        // The alpha bar takes the bottom strip, and the panel and hue bar stop one spacing above
        // it. Math.max(0, …) keeps the rects from inverting on views smaller than the bars.
        float bottom = alphaSliderVisible ? h - bar - spacing : h;
        satValRect.set(0, 0, Math.max(0, w - bar - spacing), Math.max(0, bottom));
        hueRect.set(w - bar, 0, w, Math.max(0, bottom));
        alphaRect.set(0, h - bar, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rects are recomputed here because toggling the alpha bar may not change the size, in
        // which case onSizeChanged would not run.
        computeRects(getWidth(), getHeight());
        // 饱和度/明度面板
        int hueColor = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // The panel uses two layers. A horizontal white-to-pure-hue gradient gives saturation, and
        // a vertical transparent-to-black gradient on top darkens it as value falls. That is why
        // the tracker sits at x = sat and y = 1 - val.
        paint.setShader(new LinearGradient(satValRect.left, 0, satValRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(satValRect, paint);
        paint.setShader(new LinearGradient(0, satValRect.top, 0, satValRect.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(satValRect, paint);
        canvas.drawCircle(satValRect.left + sat * satValRect.width(), satValRect.top + (1f - val) * satValRect.height(), 6 * density, trackerPaint);
        // 色相条
        int[] hueColors = new int[7];
        for (int i = 0; i < hueColors.length; i++) {
            // There are seven stops from hue 360 down to 0 in 60° steps, so the top of the bar is
            // 360 and the bottom is 0. This matches hueY below: hue 120 puts the marker two thirds
            // of the way down.
            hueColors[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hueColors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        float hueY = hueRect.top + (1f - hue / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left, hueY - 2 * density, hueRect.right, hueY + 2 * density, trackerPaint);
        // 透明度条
        if (alphaSliderVisible) {
            int opaque = Color.HSVToColor(new float[]{hue, sat, val});
            // The mask clears the alpha byte, so the bar fades from the opaque current colour on
            // the left to fully transparent on the right. Alpha 255 puts the marker at the left
            // edge.
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, opaque, opaque & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            float alphaX = alphaRect.left + (1f - alpha / 255f) * alphaRect.width();
            canvas.drawRect(alphaX - 2 * density, alphaRect.top, alphaX + 2 * density, alphaRect.bottom, trackerPaint);
        }
        // Clearing the shader stops the last gradient from lingering on the shared paint.
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit tests go in order: panel, then hue bar, then the alpha bar only while it is
                // shown. A down outside all of them leaves touchRect null, so the MOVE branch
                // returns false and the view does not take the gesture.
                computeRects(getWidth(), getHeight());
                if (satValRect.contains(x, y)) {
                    touchRect = satValRect;
                } else if (hueRect.contains(x, y)) {
                    touchRect = hueRect;
                } else if (alphaSliderVisible && alphaRect.contains(x, y)) {
                    touchRect = alphaRect;
                } else {
                    touchRect = null;
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // A DOWN falls through to here, so the first touch already moves the tracker. A
                // MOVE after UP or CANCEL finds null and is refused.
                if (touchRect == null) {
                    return false;
                }
                moveTracker(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchRect = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTracker(float x, float y) {
        RectF r = touchRect;
        // Each value is the touch position as a fraction across the rect, clamped to 0..1 so that
        // dragging past an edge pins to it. A zero-size rect yields 0 instead of dividing by zero.
        float fx = r.width() == 0 ? 0 : clamp((x - r.left) / r.width());
        float fy = r.height() == 0 ? 0 : clamp((y - r.top) / r.height());
        if (r == satValRect) {
            sat = fx;
            val = 1f - fy;
        } else if (r == hueRect) {
            // For example, fy 0.25 gives hue 270. fy 0 gives 360, which is wrapped to 0 to keep
            // hue below 360.
            hue = 360f - fy * 360f;
            if (hue >= 360f) {
                hue = 0f;
            }
        } else {
            // The left edge is opaque: fx 0 gives 255, fx 1 gives 0, and fx 0.5 rounds 127.5 up to
            // 128.
            alpha = Math.round((1f - fx) * 255f);
        }
        // The listener is told on every drag step, not only on release.
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor());
        }
        invalidate();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
