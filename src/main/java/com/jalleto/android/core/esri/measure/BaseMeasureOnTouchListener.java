/*
 * Base for map touch listeners that run interactive measurements. It keeps shared settings: move
 * and delete permissions, a draw style, and a render the subclass creates lazily. It also keeps
 * back and forward stacks of geometries, whose emptiness decides whether undo and redo are
 * available. Subclasses compute length, perimeter, area, angles and points, and refreshAll posts
 * these with the stack status to the result listener; helpers convert measurement lists to arrays
 * and place labels beside points.
 */
package com.jalleto.android.core.esri.measure;

import android.os.Handler;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.base.util.stack.ArrayListStack;
import com.jalleto.android.core.base.util.stack.Stack;
import com.jalleto.android.core.esri.BaseMapOnTouchListener;
import com.jalleto.android.core.esri.MapHelper;
import com.jalleto.android.core.esri.MeasureHelper;
import com.jalleto.android.core.esri.OverlayHelper;
import com.jalleto.android.core.esri.R;
import com.jalleto.android.core.esri.exception.CoreEsriException;

import java.util.List;

public abstract class BaseMeasureOnTouchListener extends BaseMapOnTouchListener implements IExecuteMeasure {
    protected MapHelper mapHelper;
    protected OverlayHelper overlayHelper;

    protected static final double TOLERANCE = 8;
    /**
     * Gap that getOffset adds beyond half the label's width or height.
     */
    protected static final float OFFSET_SPACE = 2f;

    private OnMeasureResultListener measureResultListener;
    private boolean isCanMove = false;
    private boolean isCanDelete = false;
    private int drawStyle = MeasureHelper.DRAW_STYLE_ALL;
    /**
     * Static Handler built without a Looper argument, so it binds to the looper of the thread that
     * first loads this class, and every instance posts refreshes through it.
     */
    private static Handler handler = new Handler();

    /**
     * Subclasses reach these through getBackStack and getForwardStack. canGoBack and canGoNext
     * report only whether each stack is non-empty.
     */
    private Stack<Geometry> mBackStack;
    private Stack<Geometry> mForwardStack;

    private BaseMeasureRender drawRender;

    public BaseMeasureOnTouchListener(MapHelper mapHelper,OnMeasureResultListener measureResultListener) {
        super(mapHelper);
        this.mapHelper = mapHelper;
        this.overlayHelper=mapHelper.getOverlayHelper();
        this.measureResultListener = measureResultListener;
        mBackStack = new ArrayListStack<>();
        mForwardStack = new ArrayListStack<>();

    }

    @Override
    public final void setCanMove(boolean move) {
        isCanMove = move;
    }

    protected boolean isCanMove() {
        return isCanMove;
    }

    /**
     * Changing the delete permission or the draw style reapplies the style through the subclass at
     * once. setCanMove is final and only stores its flag.
     */
    @Override
    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
        refreshDrawStyle();
    }

    protected boolean isCanDelete() {
        return isCanDelete;
    }

    @Override
    public void setDrawStyle(int drawStyle) {
        this.drawStyle = drawStyle;
        refreshDrawStyle();
    }

    protected int getDrawStyle() {
        return drawStyle;
    }

    protected abstract void refreshDrawStyle();

    protected Stack<Geometry> getBackStack() {
        return mBackStack;
    }

    protected Stack<Geometry> getForwardStack() {
        return mForwardStack;
    }

    @Override
    public void createNewPart() {
        // Throws unless a subclass overrides it, so a caller asking for a new part gets an
        // exception rather than a silent no-op.
        throw new CoreEsriException(mContext.getString(R.string.core_esri_exception_not_support_new_part));
    }

    protected BaseMeasureRender getDrawRender() {
        // Asks the subclass for a default render on first use, and again after setDrawRender(null)
        // has cleared the field.
        if (drawRender == null) {
            drawRender = getDefaultDrawRender();
        }
        return drawRender;
    }

    @Override
    public void setDrawRender(BaseMeasureRender drawRender) {
        this.drawRender = drawRender;
        // A null render is accepted. It is not given the map helper, and the next getDrawRender
        // call replaces it with the default.
        if (drawRender != null) {
            drawRender.setMapHelper(mapHelper);
        }
        refreshDrawRender();
    }

    protected abstract BaseMeasureRender getDefaultDrawRender();

    protected abstract void refreshDrawRender();

    @Override
    public boolean canGoBack() {
        return !mBackStack.isEmpty();
    }

    @Override
    public boolean canGoNext() {
        return !mForwardStack.isEmpty();
    }

    protected void refreshAll() {
        // Posting defers the listener callbacks and the getters to the handler's thread after the
        // current call returns. The reported values reflect the stacks and geometry at that later
        // moment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (measureResultListener != null) {
                    measureResultListener.measureStatus(canGoBack(), canGoNext());
                    measureResultListener.measureResult(getLength(), getPerimeter(), getArea(),
                            getAngle(), getPointArr());
                }
            }
        });
    }

    protected double[] doubleList2Array(List<Double> list) {
        // A null list stays null. Each Double is unboxed, so a null element throws
        // NullPointerException.
        if (list == null) return null;
        double[] doubles = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            doubles[i] = list.get(i);
        }
        return doubles;
    }

    protected double[][] doubleListList2Array(List<List<Double>> doubleList) {
        if (doubleList == null) return null;
        double[][] doubles = new double[doubleList.size()][];
        for (int i = 0; i < doubleList.size(); i++) {
            List<Double> list = doubleList.get(i);
            // Inner lists may differ in size, which gives a jagged array. A null inner list
            // throws.
            double[] latlngs = new double[list.size()];
            for (int j = 0; j < list.size(); j++) {
                latlngs[j] = list.get(j);
            }
            doubles[i] = latlngs;
        }
        return doubles;
    }

    /**
     * Returns an {x, y} shift of half the label size plus OFFSET_SPACE on each axis. With no left
     * neighbour both shifts are positive, e.g. a 40 by 20 label gets {22, 12}.
     */
    protected float[] getOffset(float labelWidth, float labelHeight, Point p, Point left, Point right) {
        float offsetX = 0;
        float offsetY = 0;
        if (left != null) {
            // With only a left neighbour, each axis moves away from it and stays 0 where p's
            // coordinate equals the neighbour's. For example, p.x greater than left.x gives +22
            // for a 40-wide label.
            if (right == null) {
                if (p.getX() > left.getX()) {
                    offsetX = labelWidth / 2f + OFFSET_SPACE;
                } else if (p.getX() < left.getX()) {
                    offsetX = -labelWidth / 2f - OFFSET_SPACE;
                }
                if (p.getY() > left.getY()) {
                    offsetY = labelHeight / 2f + OFFSET_SPACE;
                } else if (p.getY() < left.getY()) {
                    offsetY = -labelHeight / 2f - OFFSET_SPACE;
                }
            } else {
                // With both neighbours, x goes positive if p lies beyond either neighbour in x, so
                // that case wins over being below the other. For y, being below either neighbour
                // is checked first, so the negative shift wins.
                if (p.getX() > left.getX() || p.getX() > right.getX()) {
                    offsetX = labelWidth / 2f + OFFSET_SPACE;
                } else if (p.getX() < left.getX() || p.getX() < right.getX()) {
                    offsetX = -labelWidth / 2f - OFFSET_SPACE;
                }
                if (p.getY() < left.getY() || p.getY() < right.getY()) {
                    offsetY = -labelHeight / 2f - OFFSET_SPACE;
                } else if (p.getY() > left.getY() || p.getY() > right.getY()) {
                    offsetY = labelHeight / 2f + OFFSET_SPACE;
                }
            }
        } else {
            offsetX = labelWidth / 2f + OFFSET_SPACE;
            offsetY = labelHeight / 2f + OFFSET_SPACE;
        }
        return new float[]{offsetX, offsetY};
    }

    protected abstract double[] getLength();

    protected abstract double[] getPerimeter();

    protected abstract double[] getArea();

    protected abstract double[][] getAngle();

    protected abstract Point[] getPointArr();

}
