/*
 * Draws a geometry's outline around the view and a pointer bitmap pushed from a fixed anchor
 * towards the geometry's envelope centre. onDraw draws nothing unless both a geometry and a GPS
 * location have been set; the setters accept null and invalidate the view. A point is drawn as a
 * dot, a polyline as a stroked path, and a polygon as a black fill with an outline in the default
 * colour. Each part of the outline is scaled so its first vertex sits DISTANCE_RATIO pixels from
 * the centre, and every later vertex is placed proportionally to its distance from the envelope
 * centre. The paint is shared by all branches and keeps its style and width between draws.
 */
package com.jalleto.android.lib.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;
import com.jalleto.android.core.base.util.CalculateUtils;
import com.jalleto.android.core.base.util.SizeUtils;
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils;
import com.jalleto.android.lib.widget.R;

import java.util.List;

/**
 * @Description: 定位表盘
 */
public class LocationDiskView extends View {
    private Paint paint;
    private Matrix matrix;
    private float angle;
    private Location gpsPoint;
    private Geometry geometry;
    /**
     * Static, so one value is shared by every instance. getCanvasPoint writes it on each part's
     * first vertex and reads it for the vertices that follow, so points must be converted in
     * order.
     */
    private static double firstDistance;
    /**
     * Pixel radius given to the first vertex of every part.
     */
    private static final double DISTANCE_RATIO = 66;

    public LocationDiskView(Context context) {
        super(context);
        initView();
    }

    public LocationDiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LocationDiskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    void setAngle(float angle) {
        this.angle = angle;
        this.invalidate();
    }

    void setGeometry(Geometry geometry) {
        this.geometry = geometry;
        this.invalidate();
    }

    void setGpsPoint(Location gpsPoint) {
        this.gpsPoint = gpsPoint;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (geometry == null || gpsPoint == null) {
            return;
        }
        int mViewHeight = getHeight();
        int mViewWidth = getWidth();
        if (mViewWidth == 0 || mViewHeight == 0) {
            return;
        }
        // This single reference point is the origin both for the outline's angles and distances
        // and for the pointer's offset.
        Point newGeometryCenter = geometry.getEnvelope().getLabelCenter();

        if (geometry.getType() == Geometry.Type.POINT) {
            paint.setStyle(Paint.Style.FILL);
            // Drawn at the same (width/2.5, height/2.5) anchor that setCurrentBitmap offsets the
            // pointer from.
            canvas.drawCircle(mViewWidth / 2.5f, mViewHeight / 2.5f, 10, paint);
        } else if (geometry.getType() == Geometry.Type.POLYLINE) {
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.STROKE);
            Path path = getPath(((Polyline) geometry).getMultiPointList(), newGeometryCenter);
            canvas.drawPath(path, paint);
        } else if (geometry.getType() == Geometry.Type.POLYGON) {
            paint.setStyle(Paint.Style.FILL);
            // The fill colour is set to black here and restored before the outline pass, because
            // the same paint is reused for the outline, the pointer and later frames.
            paint.setColor(0xFF000000);
            paint.setStrokeWidth(3);
            Path path = getPath(((Polygon) geometry).getMultiPointList(), newGeometryCenter);
            path.close();
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            // 设置画笔的颜色
            paint.setColor(0xFFFF3838);
            canvas.drawPath(path, paint);
        }
        // This raw lon/lat distance is passed on unscaled and used directly as a pixel offset in
        // setCurrentBitmap.
        double lonLatDistance = CalculateUtils.getLonLatDistance(gpsPoint.getLongitude(), gpsPoint.getLatitude(), newGeometryCenter.getX(),
                newGeometryCenter.getY());
        double xyAngle = -Math.atan2(newGeometryCenter.getY() - gpsPoint.getLatitude(), newGeometryCenter.getX() - gpsPoint.getLongitude());
        setCurrentBitmap(canvas, lonLatDistance, xyAngle);
    }

    private Path getPath(List<MultiPoint> multiPointList, Point newGeometryCenter) {
        Path path = new Path();
        // Each MultiPoint becomes its own subpath. Index 0 of every part starts a new contour with
        // moveTo and resets the scale reference.
        for (int j = 0; j < multiPointList.size(); j++) {
            MultiPoint multiPoint = multiPointList.get(j);
            List<Point> pointList = multiPoint.getPointList();
            boolean isFirst = true;
            for (int i = 0; i < pointList.size(); i++) {
                if (i == 0) {
                    isFirst = true;
                } else {
                    isFirst = false;
                }
                Point curPoint = pointList.get(i);
                android.graphics.Point newCurPoint = getCanvasPoint(newGeometryCenter, curPoint, isFirst);
                // Example: a first vertex 20 units from the centre lands 66px away. A later vertex
                // 10 units away gets ratio 0.5 and lands 33px away.
                if (isFirst) {
                    path.moveTo(newCurPoint.x, newCurPoint.y);
                } else {
                    path.lineTo(newCurPoint.x, newCurPoint.y);
                }
            }
        }
        return path;
    }

    private android.graphics.Point getCanvasPoint(Point newGGPoint, Point curPoint, boolean isFirst) {
        double lonLatDistance = CalculateUtils.getLonLatDistance(newGGPoint.getX(), newGGPoint.getY(), curPoint.getX(), curPoint.getY());
        double newDistance;
        if (isFirst) {
            firstDistance = lonLatDistance;
            newDistance = DISTANCE_RATIO;
        } else {
            float scaleRatio = (float) (lonLatDistance / firstDistance);
            newDistance = DISTANCE_RATIO * scaleRatio;
        }
        // Negated so that northward (larger y) points go up on screen, matching the sign rule used
        // for the pointer angle.
        double xyAngle = -Math.atan2(curPoint.getY() - newGGPoint.getY(), curPoint.getX() - newGGPoint.getX());
        float newX = (float) (getWidth() / 2f + Math.cos(xyAngle) * newDistance);
        // The vertical centre is height/2.2, slightly above the middle, and the result is
        // truncated to whole pixels below.
        float newY = (float) (getHeight() / 2.2f + Math.sin(xyAngle) * newDistance);
        return new android.graphics.Point((int) newX, (int) newY);
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF3838);
        matrix = new Matrix();
    }

    private void setCurrentBitmap(Canvas canvas, double distance, double xyAngle) {

        // 指南针指针
        Bitmap bitmapScale = BitmapCacheUtils.getInstance().getResourceBitmap(getContext(), R.mipmap.ic_lib_widget_camera_compass_along);
        // Leaves a 36dp margin on each side; the smaller axis factor below keeps the whole bitmap
        // inside it.
        float mRadius2 = SizeUtils.dp2px(getContext(), 36) * 2;
        float scaleY = (getHeight() - mRadius2) / bitmapScale.getHeight();// 高度缩放比例
        float scaleX = (getWidth() - mRadius2) / bitmapScale.getWidth();// 宽度缩放比例
        float finalScaleNorthSouth = Math.min(scaleY, scaleX);

        matrix.reset();
        matrix.postScale(finalScaleNorthSouth, finalScaleNorthSouth);
        double newX = getWidth() / 2.5 + Math.cos(xyAngle) * distance;
        double newY = getHeight() / 2.5 + Math.sin(xyAngle) * distance;
        // Out-of-range positions are pulled back inside using the unscaled bitmap size. With a
        // 500px-wide view and a 60px bitmap, -10 becomes 60 and 530 becomes 440. newX and newY
        // become the bitmap's top-left corner, not its centre.
        if (newX < 0) {
            newX = bitmapScale.getWidth();
        } else if (newX > getWidth()) {
            newX = getWidth() - bitmapScale.getWidth();
        }
        if (newY > getHeight()) {
            newY = getHeight() - bitmapScale.getHeight();
        } else if (newY < 0) {
            newY = bitmapScale.getHeight();
        }

        // 距离较近时按方位角修正指针角度
        float drawAngle = angle;
        // (getHeight() + getWidth()) / 2 is integer division. Example: a target due north gives
        // xyAngle = -π/2, so toDegrees(-π/4 + π) = 135 and the pointer is drawn at angle - 135.
        if (distance < (getHeight() + getWidth()) / 2) {
            // Applies only when the raw distance is under the mean view side. It changes only the
            // angle used for this draw, so the stored value stays as setAngle left it.
            drawAngle = (float) (angle - Math.toDegrees(xyAngle / 2 + Math.PI));
        }
        // Rotates about the scaled bitmap's own centre before the translate, so the clamped
        // top-left position is not changed by the rotation pivot.
        matrix.postRotate(drawAngle, bitmapScale.getWidth() * finalScaleNorthSouth / 2f, bitmapScale.getHeight() * finalScaleNorthSouth / 2f);
        matrix.postTranslate((float) newX, (float) newY);
        canvas.drawBitmap(bitmapScale, matrix, paint);
    }
}
