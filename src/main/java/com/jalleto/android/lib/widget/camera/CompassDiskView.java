/*
 * Draws a compass dial as four cached resource bitmaps layered around the view centre, with the
 * pointer and the top layer rotated by the angle from setAngle. When a geometry's label centre and
 * a GPS location have both been supplied, it also draws a dot whose direction from the centre
 * follows the longitude/latitude offset, and whose radius grows with distance but stays inside the
 * central disc. Each setter stores its value and calls invalidate so onDraw reruns; setGeometry
 * and setGpsPoint ignore null, so the previous value stays in use.
 */
package com.jalleto.android.lib.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.util.CalculateUtils;
import com.jalleto.android.core.base.util.SizeUtils;
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils;
import com.jalleto.android.lib.widget.R;

/**
 * @Description: 罗盘表盘
 */
public class CompassDiskView extends View {
    private Paint paint;
    private Matrix matrix;
    private Point center;
    private float angle;
    /**
     * Set only through setGpsPoint; the distance dot is drawn only when both this and center are
     * non-null.
     */
    private Location gpsPoint;

    public CompassDiskView(Context context) {
        super(context);
        initView();
    }

    public CompassDiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompassDiskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        paint = new Paint();
        // 设置画笔的颜色
        paint.setColor(0xFFFF3838);
        // 设置画笔的宽度
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);

        matrix = new Matrix();
    }

    void setAngle(float angle) {
        this.angle = angle;
        this.invalidate();
    }

    void setGeometry(Geometry geometry) {
        if (geometry == null) {
            return;
        }
        this.center = geometry.getLabelCenter();
        this.invalidate();
    }

    void setGpsPoint(Location gpsPoint) {
        if (gpsPoint == null) {
            return;
        }
        this.gpsPoint = gpsPoint;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if ((width == 0) || (height == 0)) {
            return;
        }
        // 指南针刻度
        Bitmap bitmapDisk = BitmapCacheUtils.getInstance().getResourceBitmap(getContext(), R.mipmap.ic_lib_widget_camera_compass_kedu);
        int scaleDisk = SizeUtils.dp2px(getContext(), 6);
        // Example with a 100x100 bitmap, a 300x200 view and an 18px inset: scaleY1 = 1.64 and
        // scaleX1 = 2.64.
        float scaleY1 = (height - 2 * scaleDisk) / (float) bitmapDisk.getHeight();// 高度缩放比例
        float scaleX1 = (width - 2 * scaleDisk) / (float) bitmapDisk.getWidth();// 宽度缩放比例
        // Taking the larger factor makes the dial cover the inset area on both axes. In the
        // example it is drawn 264x264, so it overflows the 200px height.
        float finalDisk = Math.max(scaleY1, scaleX1);
        matrix.reset();
        matrix.postScale(finalDisk, finalDisk);
        // Centres the scaled bitmap. In the example the offset is (18, -32), so the dial is
        // cropped equally at the top and bottom.
        matrix.postTranslate((width - bitmapDisk.getWidth() * finalDisk) / 2f, (height - bitmapDisk.getHeight() * finalDisk) / 2f);
        canvas.drawBitmap(bitmapDisk, matrix, paint);

        // 中心圆盘
        Bitmap bitmapCentre = BitmapCacheUtils.getInstance().getResourceBitmap(getContext(), R.mipmap.ic_lib_widget_camera_compass_quanyiquan);
        float scaleY2 = (height - SizeUtils.dp2px(getContext(), 30) * 2f) / bitmapCentre.getHeight();// 高度缩放比例
        float scaleX2 = (width - SizeUtils.dp2px(getContext(), 30) * 2f) / bitmapCentre.getWidth();// 宽度缩放比例
        // Taking the smaller factor keeps the whole disc inside a 30dp margin on every side.
        float finalCentre = Math.min(scaleY2, scaleX2);
        matrix.reset();
        matrix.postScale(finalCentre, finalCentre);
        matrix.postTranslate((width - bitmapCentre.getWidth() * finalCentre) / 2f, (height - bitmapCentre.getHeight() * finalCentre) / 2f);
        canvas.drawBitmap(bitmapCentre, matrix, paint);
        // Half the displayed disc width, used later as the largest radius the distance dot can
        // reach.
        float distance = bitmapCentre.getWidth() * finalCentre / 2.0f;

        // 指南针指针
        Bitmap bitmapNorthSouth = BitmapCacheUtils.getInstance().getResourceBitmap(getContext(), R.mipmap.ic_lib_widget_camera_compass_shangxin);
        float scaleY3 = (height - SizeUtils.dp2px(getContext(), 30) * 2f) / bitmapNorthSouth.getHeight() / 2;// 高度缩放比例
        float scaleX3 = (width - SizeUtils.dp2px(getContext(), 30) * 2f) / bitmapNorthSouth.getHeight() / 2;// 宽度缩放比例
        // Sizes the pointer to half the inset extent, so it reaches from the centre towards the
        // disc edge.
        float finalNorthSouth = Math.min(scaleY3, scaleX3);
        matrix.reset();
        matrix.postScale(finalNorthSouth, finalNorthSouth);
        // The pivot is the bottom-centre of the scaled bitmap. The next translate moves that pivot
        // onto the view centre, so the pointer swings around the centre.
        matrix.postRotate(angle, bitmapNorthSouth.getWidth() * finalNorthSouth / 2f, bitmapNorthSouth.getHeight() * finalNorthSouth);
        matrix.postTranslate((width - bitmapNorthSouth.getWidth() * finalNorthSouth) / 2f, height / 2f - bitmapNorthSouth.getHeight() * finalNorthSouth);
        canvas.drawBitmap(bitmapNorthSouth, matrix, paint);

        Bitmap bitmapScale = BitmapCacheUtils.getInstance().getResourceBitmap(getContext(), R.mipmap.ic_lib_widget_camera_compass_along);
        float scaleY4 = (height - SizeUtils.dp2px(getContext(), 72) * 2f) / bitmapScale.getHeight();// 高度缩放比例
        float scaleX4 = (width - SizeUtils.dp2px(getContext(), 72) * 2f) / bitmapScale.getWidth();// 宽度缩放比例
        float finalScale = Math.min(scaleY4, scaleX4);
        matrix.reset();
        matrix.postScale(finalScale, finalScale);
        // This layer rotates about its own centre, which the translate below places at the view
        // centre.
        matrix.postRotate(angle, bitmapScale.getWidth() * finalScale / 2f, bitmapScale.getHeight() * finalScale / 2f);
        matrix.postTranslate((width - bitmapScale.getWidth() * finalScale) / 2.0f, (height - bitmapScale.getHeight() * finalScale) / 2.0f);
        canvas.drawBitmap(bitmapScale, matrix, paint);

        if (center != null && gpsPoint != null) {
            double lonLatDistance = CalculateUtils.getLonLatDistance(gpsPoint.getLongitude(), gpsPoint.getLatitude(), center.getX(),
                    center.getY());
            // 自定义指南针距离
            lonLatDistance = lonLatDistance / 10;
            // atan(d)/π*2 maps any distance in [0, ∞) into [0, 1). A raw distance of 10 becomes 1
            // after the division, atan(1) = π/4, so the result is 0.5 and the dot sits halfway to
            // the disc edge.
            double newDistance = Math.atan(lonLatDistance) / Math.PI * 2;

            newDistance = Math.abs(newDistance) * distance;

            // The negation flips the sign of the y offset. A target north of the GPS point (larger
            // latitude) gives a negative sin, which moves the dot up on screen. Raw degree
            // differences are used, with longitude as x.
            double xyAngle = -Math.atan2(center.getY() - gpsPoint.getLatitude(), center.getX() - gpsPoint.getLongitude());
            double newCenterX = width / 2f + Math.cos(xyAngle) * newDistance;
            double newCenterY = height / 2f + Math.sin(xyAngle) * newDistance;
            // Drawn with a fixed 12px radius, using the fill paint set up in initView.
            canvas.drawCircle((float) newCenterX, (float) newCenterY, 12, paint);
        }
    }
}
