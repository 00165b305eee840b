/*
 * Abstract render for point drawing: subclasses supply the symbols, and getSymbol maps a numeric
 * symbol code onto one of them.
 */
package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 绘制样式抽象类
 */
public abstract class DrawPointRender extends BaseDrawRender {

    /**
     * 获取默认节点
     *
     * @return 点符号
     */
    protected abstract Symbol getDefaultPoint();

    /**
     * 获取移动节点样式
     *
     * @return 点符号
     */
    protected abstract Symbol getMovePoint();

    /**
     * 获取删除节点样式
     *
     * @return 点符号
     */
    protected abstract Symbol getDeletePoint();

    /**
     * 获取锚点样式
     * @return 点符号
     */
    protected Symbol getAnchorPoint(){
        // Subclasses that do not override this draw the anchor with the default point symbol.
        return getDefaultPoint();
    }

    @Override
    public Symbol getSymbol(int symbolCode) {
        // 高位为符号类别，低8位为类别内的符号编号
        int majorCode = symbolCode >> 8 << 8;
        // For example, 0x1234 gives majorCode 0x1200 and minorCode 0x34; only point-type codes
        // match, and any other code returns null.
        int minorCode = symbolCode & 0xFF;
        if (majorCode == TYPE_POINT && minorCode == STATUS_DEFAULT) {
            return getDefaultPoint();
        } else if (majorCode == TYPE_POINT && minorCode == STATUS_MOVE) {
            return getMovePoint();
        } else if (majorCode == TYPE_POINT && minorCode == STATUS_DELETE) {
            return getDeletePoint();
        } else if (majorCode == TYPE_POINT && minorCode == STATUS_ANCHOR) {
            return getAnchorPoint();
        }
        return null;
    }
}
