package com.jalleto.android.core.esri.tempdraw;

import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 定义显示效果
 * 包括点、线、面的高亮、闪烁、瞬间
 */
public abstract class TempDrawRender {
    /**
     * 渲染_点_高亮
     *
     * @return
     */
    public abstract Symbol getHighlightPointSymbol();

    /**
     * 渲染_线_高亮
     *
     * @return
     */
    public abstract Symbol getHighlightPolylineSymbol();

    /**
     * 渲染_面_高亮
     *
     * @return
     */
    public abstract Symbol getHighlightPolygonSymbol();

    /**
     * 渲染_点_闪烁
     *
     * @return
     */
    public abstract Symbol getFlashPointSymbol();

    /**
     * 渲染_线_闪烁
     *
     * @return
     */
    public abstract Symbol getFlashPolylineSymbol();

    /**
     * 渲染_面_闪烁
     *
     * @return
     */
    public abstract Symbol getFlashPolygonSymbol();

    /**
     * 渲染_点_瞬间
     *
     * @return
     */
    public abstract Symbol getMomentPointSymbol();

    /**
     * 渲染_线_瞬间
     *
     * @return
     */
    public abstract Symbol getMomentPolylineSymbol();

    /**
     * 渲染_面_瞬间
     *
     * @return
     */
    public abstract Symbol getMomentPolygonSymbol();
}
