/*
 * Declares what a measurement tool exposes: placing anchor and vertex points, starting new parts,
 * undo and redo guarded by canGoBack and canGoNext, clearing, and setting the draw style, renderer
 * and whether vertices can be deleted or moved.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;

public interface IExecuteMeasure {

    /**
     * 【执行】
     */
    void drawAnchor(Point point);

    /**
     * 【重绘】
     */
    void clear();

    /**
     * 【取消上一步】
     */
    void goBack();

    /**
     * 【恢复下一步】
     */
    void goNext();

    /**
     * 【添加点】
     */
    void addPoint(Point screenPoint);

    /**
     * 【创建新组】
     */
    void createNewPart();

    /**
     * 【获取量算类型】
     */
    int getMeasureType();

    /**
     * 【是否可以返回】
     */
    boolean canGoBack();

    /**
     * 【是否可以前进】
     */
    boolean canGoNext();

    /**
     * 【设置量算基本信息】
     */
    void setDrawStyle(int drawStyle);

    /**
     * 【设置渲染器】
     */
    void setDrawRender(final BaseMeasureRender baseMeasureRender);

    /**
     * 【设置顶点是否可删除】
     */
    void setCanDelete(boolean canDelete);

    /**
     * 【设置顶点是否可拖动】
     */
    void setCanMove(boolean canMove);

}
