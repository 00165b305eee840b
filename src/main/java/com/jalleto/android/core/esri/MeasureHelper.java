/*
 * Runs one map measuring session at a time for a MapHelper. startMeasure picks a built-in
 * IExecuteMeasure or accepts a custom one, copies the stored move, delete and draw-style options
 * into it, and installs it as the map's touch listener after saving the previous listener.
 * stopMeasure clears the session and puts the saved listener back. While a session runs, the
 * point, part, anchor, undo and redo calls go straight to it, and each option setter updates both
 * the stored value and the live session. A non-null executeMeasure is the only sign that a session
 * is running.
 */
package com.jalleto.android.core.esri;

import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.esri.measure.BaseMeasureOnTouchListener;
import com.jalleto.android.core.esri.measure.BaseMeasureRender;
import com.jalleto.android.core.esri.measure.IExecuteMeasure;
import com.jalleto.android.core.esri.measure.MeasureAngleOnTouchListener;
import com.jalleto.android.core.esri.measure.MeasureAreaOnTouchListener;
import com.jalleto.android.core.esri.measure.MeasureCoordinateOnTouchListener;
import com.jalleto.android.core.esri.measure.MeasureLengthAreaOnTouchListener;
import com.jalleto.android.core.esri.measure.MeasureLengthOnTouchListener;
import com.jalleto.android.core.esri.measure.OnMeasureResultListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 地图测量帮助类
 *
 */
public final class MeasureHelper {
    private static final String TAG = MeasureHelper.class.getSimpleName();
    // 禁用地图测量功能
    public static final int TYPE_NONE = 16;
    // 长度测量
    public static final int TYPE_LENGTH = 1;
    // 面积测量
    public static final int TYPE_AREA = 2;
    // 长度和面积都可以测量
    public static final int TYPE_LENGTH_AREA = 3;
    // 角度测量
    public static final int TYPE_ANGLE = 4;
    // 坐标测量
    public static final int TYPE_COORDINATE = 5;
    // 自定义测量功能
    public static final int TYPE_CUSTOM = 6;
    // 不显示任何画图信息
    public static final int DRAW_STYLE_NONE = 0;
    // 仅显示进行中的画图信息
    public static final int DRAW_STYLE_PROCESS = 1;
    // 仅显示所有的画图信息 使用自带的画图信息
    public static final int DRAW_STYLE_PROCESS2 = 2;
    // 仅显示所有的画图信息 使用自带的画图信息
    public static final int DRAW_STYLE_RESULT = 3;
    // 显示所有的画图信息 使用自带的画图信息
    public static final int DRAW_STYLE_ALL = 4;
    // 显示所有的画图信息 使用自带的画图信息
    public static final int DRAW_STYLE_ALL2 = 5;

    // 测量类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    // 绘制样式
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawStyle {

    }

    /**
     * 地图管理类
     */
    private MapHelper mapHelper;
    /**
     * 可拖动节点
     */
    private boolean isCanMove = false;
    /**
     * 可删除连续重复节点
     */
    private boolean isCanDelete = false;
    /**
     * 绘制样式
     */
    private int drawStyle = DRAW_STYLE_ALL2;
    /**
     * Passed to each built-in measuring listener when it is constructed, so calling
     * setOnMeasureResultListener during a session does not reach the running one, and a custom
     * listener given to startMeasure never receives it from here.
     */
    private OnMeasureResultListener measureResultListener;
    /**
     * Touch listener that was on the map when the latest startMeasure ran; stopMeasure restores it
     * only when it is not null.
     */
    private BaseMapOnTouchListener prevMapOnTouchListener;
    /**
     * The active session; null means idle, and isStartMeasure, getDrawType and every delegating
     * method test it before doing anything.
     */
    private IExecuteMeasure executeMeasure;

    /**
     * Package-private, so instances are made inside this package around the MapHelper whose loaded
     * state, draw helper and touch listener this class reads and replaces.
     */
    MeasureHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    /**
     * 设置测量回调接口
     *
     */
    public void setOnMeasureResultListener(
            OnMeasureResultListener measureResultListener) {
        this.measureResultListener = measureResultListener;
    }

    /**
     * 设置是否可移动节点
     *
     */
    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;

        // The value is stored for the next startMeasure and also pushed to the running session at
        // once, if there is one.
        if (this.executeMeasure != null) {
            this.executeMeasure.setCanMove(isCanMove);
        }
    }

    /**
     * 设置是否可删除重复节点
     *
     */
    public void setCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;

        // Same pattern as setCanMove: stored for later sessions and applied now to any active one.
        if (this.executeMeasure != null) {
            this.executeMeasure.setCanDelete(isCanDelete);
        }
    }

    /**
     * 设置绘制样式
     *
     */
    public void setDrawStyle(@DrawStyle int drawStyle) {
        this.drawStyle = drawStyle;

        // The running session takes the new style immediately; with no session it only takes
        // effect at the next startMeasure.
        if (this.executeMeasure != null) {
            this.executeMeasure.setDrawStyle(drawStyle);
        }
    }

    /**
     * 是否开始地图测量
     *
     * @return boolean
     */
    public boolean isStartMeasure() {
        return this.executeMeasure != null;
    }

    /**
     * 获取当前测量类型
     *
     * @return int
     */
    @Type
    public int getDrawType() {
        // Reports TYPE_NONE when idle, otherwise whatever the session's getMeasureType returns.
        return this.executeMeasure == null ? TYPE_NONE : this.executeMeasure
                .getMeasureType();
    }

    /**
     * 进行地图测量
     *
     * @param type
     * @return boolean
     */
    public boolean startMeasure(@Type int type) {
        // Passes a null render and, through the next overload, a null listener, so TYPE_CUSTOM
        // started this way fails at the custom-listener null check.
        return startMeasure(type, null);
    }

    /**
     * 进行地图测量
     *
     * @param type
     * @param render
     * @return boolean
     */
    public boolean startMeasure(@Type int type, BaseMeasureRender render) {
        BaseMeasureOnTouchListener onTouchListener = null;
        return startMeasure(type, onTouchListener, render);
    }

    /**
     * 进行地图测量 定制测量 会设置测量类型为自定义测量 如果需要部分定制测量需要使用3参数
     *
     * @return boolean
     */
    public boolean startMeasure(BaseMeasureOnTouchListener customMeasureOnTouchListener, BaseMeasureRender measureRender) {
        // Forces TYPE_CUSTOM, so a null listener here returns false with a log message.
        return startMeasure(TYPE_CUSTOM, customMeasureOnTouchListener, measureRender);
    }

    /**
     * 进行地图测量
     *
     * @param type
     * @param customMeasureOnTouchListener 自定义测量
     * @param render
     * @return boolean
     */
    public boolean startMeasure(@Type int type,
                                BaseMeasureOnTouchListener customMeasureOnTouchListener, BaseMeasureRender render) {
        // Refuses to start, logging and returning false, in three cases checked in order: map not
        // loaded, a drawing session active in the draw helper, or a measurement already running.
        if (!this.mapHelper.isMapLoaded()) {
            LogUtils.e(TAG, "地图未加载完，不能进行绘制！");
            return false;
        }
        if (this.mapHelper.getDrawHelper().isStartDraw()) {
            LogUtils.e(TAG, "正在进行绘制，请结束绘制后再试！");
            return false;
        }
        if (this.executeMeasure != null) {
            LogUtils.e(TAG, "正在测量中，请先结束当前测量再开始！");
            return false;
        }

        // Saved before the type is checked, so a start that later fails on an unknown type still
        // replaces the saved listener.
        this.prevMapOnTouchListener = this.mapHelper.getOnTouchListener();

        this.executeMeasure = null;
        // Each built-in type gets a fresh listener, and customMeasureOnTouchListener is ignored
        // for any type other than TYPE_CUSTOM. For example type 2 builds
        // MeasureAreaOnTouchListener, while TYPE_NONE (16) matches no branch and ends at the
        // unknown-type check below.
        if (TYPE_LENGTH == type) {
            this.executeMeasure = new MeasureLengthOnTouchListener(
                    this.mapHelper, this.measureResultListener);
        } else if (TYPE_AREA == type) {
            this.executeMeasure = new MeasureAreaOnTouchListener(
                    this.mapHelper, this.measureResultListener);
        } else if (TYPE_LENGTH_AREA == type) {
            this.executeMeasure = new MeasureLengthAreaOnTouchListener(
                    this.mapHelper, this.measureResultListener);
        } else if (TYPE_ANGLE == type) {
            this.executeMeasure = new MeasureAngleOnTouchListener(
                    this.mapHelper, this.measureResultListener);
        } else if (TYPE_COORDINATE == type) {
            this.executeMeasure = new MeasureCoordinateOnTouchListener(
                    this.mapHelper, this.measureResultListener);
        } else if (TYPE_CUSTOM == type) {
            if (customMeasureOnTouchListener == null) {
                LogUtils.e(TAG, "自定义绘制，请传入自定义的地图监听！");
                return false;
            }
            this.executeMeasure = customMeasureOnTouchListener;
        }
        if (this.executeMeasure == null) {
            LogUtils.e(TAG, "未知的绘制类型！");
            return false;
        }
        // Copies the options held here into the new session before it is installed on the map;
        // render may be null, as from the one-argument startMeasure.
        this.executeMeasure.setCanMove(this.isCanMove);
        this.executeMeasure.setCanDelete(this.isCanDelete);
        this.executeMeasure.setDrawStyle(this.drawStyle);
        this.executeMeasure.setDrawRender(render);
        // The cast needs the chosen session object to also be a BaseMapOnTouchListener, otherwise
        // it throws ClassCastException after the options have been set.
        this.mapHelper.setOnTouchListener((BaseMapOnTouchListener) this.executeMeasure);
        return true;
    }

    /**
     * 结束地图测量
     *
     * @return boolean
     */
    public boolean stopMeasure() {
        // A session cannot be ended this way while the map reports not loaded, even if one is
        // active.
        if (!this.mapHelper.isMapLoaded()) {
            LogUtils.e(TAG, "地图未加载完，不能进行绘制！");
            return false;
        }
        if (this.executeMeasure == null) {
            LogUtils.e(TAG, "未进行测量，不需要结束！");
            return false;
        }
        this.executeMeasure.clear();
        // From here isStartMeasure is false and a new startMeasure can pass its running-session
        // check.
        this.executeMeasure = null;
        if (this.prevMapOnTouchListener != null) {
            this.mapHelper.setOnTouchListener(this.prevMapOnTouchListener);
        }
        return true;
    }

    /**
     * 新增一部分
     *
     * @return boolean
     */
    public boolean createNewPart() {
        if (this.executeMeasure == null) {
            LogUtils.e(TAG, "未进行测量，不能新增Part！");
            return false;
        }
        // Exceptions from the session are logged and turned into false, so callers learn of
        // failure only through the return value.
        try {
            this.executeMeasure.createNewPart();
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 绘制锚线点
     */
    public void drawAnchor(Point mapPoint) {
        if (this.executeMeasure == null) {
            LogUtils.e(TAG, "未进行测量，不能绘制锚线！");
            return;
        }
        // drawAnchor returns nothing, so a failure here is visible only in the log.
        try {
            this.executeMeasure.drawAnchor(mapPoint);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 添加点
     *
     * @return boolean
     */
    public boolean addPoint(Point mapPoint) {
        if (this.executeMeasure == null) {
            LogUtils.e(TAG, "未进行测量，不能添加点位信息！");
            return false;
        }
        try {
            this.executeMeasure.addPoint(mapPoint);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 回退，不能回退时返回false
     *
     * @return boolean
     */
    public boolean goBack() {
        // Returns true only when a session exists and its canGoBack allows the step; goBack is
        // never called otherwise.
        if (this.executeMeasure != null && this.executeMeasure.canGoBack()) {
            this.executeMeasure.goBack();
            return true;
        }
        return false;
    }

    /**
     * 前进，不能前进时返回false
     *
     * @return boolean
     */
    public boolean goNext() {
        // Mirrors goBack: goNext runs only after canGoNext permits it.
        if (this.executeMeasure != null && this.executeMeasure.canGoNext()) {
            this.executeMeasure.goNext();
            return true;
        }
        return false;
    }

    /**
     * 清除绘制
     */
    public void clear() {
        // Unlike stopMeasure, the session stays active and installed as the touch listener; with
        // no session this does nothing.
        if (this.executeMeasure != null) {
            this.executeMeasure.clear();
        }
    }
}
