package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Geometry;

/**
 * Operations a drawing tool exposes to the map helper: edit, undo/redo, and exchange geometry in
 * both Esri and Gis types.
 */
public interface IExecuteDraw {
    /**
     * @MethodName: initGeometry
     * @MethodParam: [geometry]
     * @Description: 初始绘制图形
     */
    void initGeometry(com.esri.arcgisruntime.geometry.Geometry geometry);

    /**
     * @MethodName: createNewPart
     * @MethodParam: []
     * @Description: 创建新的部件
     */
    void createNewPart();

    /**
     * @MethodName: drawAnchor
     * @MethodParam: [point]
     * @Description: 绘制锚点
     */
    void drawAnchor(Point point);

    /**
     * @MethodName: setDrawRender
     * @MethodParam: [newRender]
     * @Description: 设置绘制渲染器
     */
    void setDrawRender(BaseDrawRender newRender);

    /**
     * @MethodName: refreshDraw
     * @MethodParam: []
     * @Description: 刷新绘制
     */
    void refreshDraw();

    /**
     * @MethodName: goBack
     * @MethodParam: []
     * @Description: 返回每一步
     */
    void goBack();

    /**
     * @MethodName: goNext
     * @MethodParam: []
     * @Description: 前进每一步
     */
    void goNext();

    /**
     * @MethodName: isValid
     * @MethodParam: []
     * @Return: [boolean]
     * @Description: 绘制完成后绘制有效性返回
     */
    boolean isValid();

    /**
     * @MethodName: getDrawType
     * @MethodParam: []
     * @Return: [int]
     * @Description: 返回当前绘制类型
     */
    int getDrawType();

    /**
     * @MethodName: addPoint
     * @MethodParam: [point]
     * @Description: 添加点
     */
    void addPoint(Point point);

    /**
     * @MethodName: getGisGeometry
     * @MethodParam: []
     * @Return: [com.jalleto.android.core.base.coord.geometry.Geometry]
     * @Description: 返回Gis封装geometry对象
     */
    com.jalleto.android.core.base.coord.geometry.Geometry getGisGeometry();

    /**
     * @MethodName: changeGisGeometry
     * @MethodParam: [geometry]
     * @Description: 根据传入的gisGeometry，修改当前绘制图形
     */
    void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry geometry);

    /**
     * @MethodName: changeGisGeometry
     * @MethodParam: [gisGeometry, clearForward]
     * @Description: 根据传入的gisGeometry，修改当前绘制图形
     */
    void changeGisGeometry(com.jalleto.android.core.base.coord.geometry.Geometry gisGeometry, boolean clearForward);

    /**
     * @MethodName: getGeometry
     * @MethodParam: []
     * @Description: 返回绘制数据
     */
    com.esri.arcgisruntime.geometry.Geometry getGeometry();

    /**
     * @MethodName: canGoBack
     * @MethodParam: []
     * @Return: [boolean]
     * @Description: 判定是否可返回上一步
     */
    boolean canGoBack();

    /**
     * @MethodName: canGoNext
     * @MethodParam: []
     * @Return: [boolean]
     * @Description: 判定是否可前进下一步
     */
    boolean canGoNext();

    /**
     * @MethodName: clear
     * @MethodParam: []
     * @Description: 清除数据
     */
    void clear();
}
