/*
 * Base render for coordinate measuring that turns a two-byte symbol code into a concrete symbol:
 * the high byte selects a category and the low byte a state, and each match is delegated to a
 * factory method a subclass supplies. A code that matches no case gives null.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 坐标测量绘制
 *
 */
public abstract class MeasureCoordinateRender extends BaseMeasureRender {

    /**
     * 取得点marker
     *
     * @param point 参与绘制的 Point 。必传参数。
     * @param type  图片绘制类型。必传参数。
     * @param code  绘制的符号代码类别，由两个byte组成（前字节表示公共类别，后字节表示具体类别），
     *              如值为 0x0402 则表示坐标标记
     * @return 构建的图片
     */
    @Override
    public PictureMarkerSymbol getMarkerSymbol(Point point, BaseMeasureRender.MarkType type, int code) {
        PictureMarkerSymbol result = null;
        //取得公共类型
        int commonType = code >> 8 << 8;
        //取得具体类型
        int realType = code & 0xFF;
        switch (commonType) {
            case TYPE_MARKER:
                // Only the marker category with the default or can-delete state yields a marker;
                // any other combination returns null.
                switch (realType) {
                    case STATUS_DEFAULT:
                        result = getDefaultMark(point, type);
                        break;
                    case STATUS_CAN_DEL:
                        result = getCanDeleteMark(point, type);
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * 获取点填充图片marker
     *
     * @param length 数据集
     * @param type   数据类型数组
     * @param code   绘制的符号代码类别
     * @return 构建的图片
     */
    @Override
    public PictureMarkerSymbol getMarkerSymbol(double[] length, BaseMeasureRender.MarkType[] type, int code) {
        // Markers built from value arrays are not used for coordinates, so this always returns
        // null.
        return null;
    }

    /**
     * 获取各种类型Symbol
     *
     * @param key 代码类别，由两个byte组成（前字节表示公共类别，后字节表示具体类别），如值为0x0102则表示默认点
     * @return symbol
     */
    @Override
    public Symbol getSymbol(int key) {
        Symbol result = null;
        //取得公共类型
        int commonType = key >> 8 << 8;
        //取得具体类型
        int realType = key & 0xFF;
        switch (commonType) {
            case TYPE_POINT:
                switch (realType) {
                    case STATUS_DEFAULT:
                        result = getDefaultPoint();
                        break;
                    case STATUS_MOVE:
                        result = getMovePoint();
                        break;
                    case STATUS_DELETE:
                        result = getDeletePoint();
                        break;
                    case STATUS_ANCHOR:
                        result = getAnchorPoint();
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * 取得默认点符号
     *
     * @return 默认点符号
     */
    protected abstract Symbol getDefaultPoint();

    /**
     * 取得删除点符号
     *
     * @return 删除点符号
     */
    protected abstract Symbol getDeletePoint();

    /**
     * 取得移动点符号
     *
     * @return 移动点符号
     */
    protected abstract Symbol getMovePoint();

    /**
     * 取得锚点符号，默认使用默认点符号
     *
     * @return 锚点符号
     */
    protected Symbol getAnchorPoint() {
        // Subclasses that do not override this draw the anchor like a default point.
        return getDefaultPoint();
    }

    protected abstract PictureMarkerSymbol getDefaultMark(Point point, BaseMeasureRender.MarkType type);

    protected abstract PictureMarkerSymbol getCanDeleteMark(Point point, BaseMeasureRender.MarkType type);
}
