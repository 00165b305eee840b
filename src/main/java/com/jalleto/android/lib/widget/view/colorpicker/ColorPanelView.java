/*
 * Draws a color swatch: a grey border, then a white field with a light-grey checkerboard, then the
 * chosen color painted on top, so any transparency in the color lets the checkerboard show
 * through. setColor stores the value and invalidates the view to redraw it. The border and square
 * sizes are in dp, converted with the display density read once at construction.
 */
package com.jalleto.android.lib.widget.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 颜色显示面板：带边框的色块，透明部分以棋盘格衬底
 */
public class ColorPanelView extends View {
    // 边框宽度
    private static final float BORDER_WIDTH_DP = 1f;
    // 棋盘格大小
    private static final float CHECKER_SIZE_DP = 5f;

    /**
     * This ARGB int's alpha decides how much of the checkerboard shows.
     */
    private int color = Color.BLACK;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkerPaint = new Paint();
    private final float density;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        borderPaint.setColor(0xFF6E6E6E);
        checkerPaint.setColor(0xFFCCCCCC);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = BORDER_WIDTH_DP * density;
        float w = getWidth();
        float h = getHeight();
        // The whole area is filled grey first, and the smaller rectangles drawn next leave a
        // border-width frame of it visible.
        canvas.drawRect(0, 0, w, h, borderPaint);
        // A new white Paint is created on every draw.
        canvas.drawRect(border, border, w - border, h - border, whitePaint());
        // 棋盘格
        float size = CHECKER_SIZE_DP * density;
        int row = 0;
        for (float y = border; y < h - border; y += size, row++) {
            // Starting col at the row's parity offsets alternate rows; for example, row 0 fills
            // columns 0, 2 and 4, while row 1 fills columns 1, 3 and 5.
            int col = row % 2;
            for (float x = border; x < w - border; x += size, col++) {
                if (col % 2 == 0) {
                    // Squares are clipped to the inner edge, so the last partial square never
                    // covers the border.
                    canvas.drawRect(x, y, Math.min(x + size, w - border), Math.min(y + size, h - border), checkerPaint);
                }
            }
        }
        colorPaint.setColor(color);
        // The color is painted over the checkerboard, so an opaque color hides it entirely, while
        // 0x80FF0000 lets it show at about half strength.
        canvas.drawRect(border, border, w - border, h - border, colorPaint);
    }

    private Paint whitePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        return paint;
    }
}
