/*
 * Keeps a scale indicator on top of the map view in step with the map's scale. The constructor
 * registers a scale-change listener on the MapHelper's map view. It then either adopts a
 * caller-supplied MapScaleView or builds one inside a full-size layout added to the map view. Each
 * later scale change passes the map's current scale to that view's refreshScaleView. destroy
 * removes the listener and drops the view, after which the public setters must not be called.
 */
package com.jalleto.android.core.esri;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener;
import com.jalleto.android.core.base.util.SizeUtils;
import com.jalleto.android.core.esri.view.MapScaleView;

/**
 * 比例尺助手类
 */
public final class ScaleHelper {
    private final MapHelper mapHelper;
    /**
     * Null between listener registration and assignment in the constructor, and again after
     * destroy.
     */
    private MapScaleView scaleView;

    /**
     * 地图比例尺变化监听，更新比例尺显示
     */
    private final MapScaleChangedListener mapScaleChangedListener = new MapScaleChangedListener() {
        @Override
        public void mapScaleChanged(MapScaleChangedEvent e) {
            // Any exception here, such as scaleView still being null, is swallowed, so a scale
            // event never throws back into the map view's listener dispatch.
            try {
                double ratio = mapHelper.getMapView().getMapScale();
                scaleView.refreshScaleView(ratio);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * 构造方法
     *
     * @param helper MapHelper
     * @param view   MapScaleView，为null时自动创建
     */
    ScaleHelper(MapHelper helper, MapScaleView view) {
        this.mapHelper = helper;
        // 监听地图比例尺变化事件
        mapHelper.getMapView().addMapScaleChangedListener(mapScaleChangedListener);
        // A non-null view is used as given and is not attached anywhere by this class; only a null
        // view makes initView build and place one.
        this.scaleView = view;
        if (view == null) {
            initView();
        }
    }

    /**
     * 销毁方法
     */
    void destroy() {
        mapHelper.getMapView().removeMapScaleChangedListener(mapScaleChangedListener);
        scaleView = null;
    }

    /**
     * 获取比例尺可见性
     *
     * @return boolean
     */
    public boolean isScaleVisible() {
        // Reports false for both GONE and INVISIBLE, since only VISIBLE counts.
        return scaleView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置比例尺可见性
     *
     * @param visible boolean
     */
    public void setScaleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden scale view takes no room in its layout.
        this.scaleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置比例尺字体大小
     *
     * @param textSize int
     */
    public void setTextSize(int textSize) {
        // This form uses the TextView default unit, scaled pixels; use the two-argument overload
        // with a TypedValue unit for dp or px.
        this.scaleView.getTextView().setTextSize(textSize);
    }

    /**
     * 设置比例尺字体大小和单位
     *
     * @param unit  int
     * @param value int
     */
    public void setTextSize(int unit, int value) {
        this.scaleView.getTextView().setTextSize(unit, value);
    }

    /**
     * 设置比例尺字体颜色
     *
     * @param color int
     */
    public void setTextColor(int color) {
        this.scaleView.getTextView().setTextColor(color);
    }

    /**
     * 设置比例尺图标资源
     *
     * @param resId int
     */
    public void setImagePicture(int resId) {
        // Set as the background, so the drawable is stretched to the image view's bounds.
        this.scaleView.getImageView().setBackgroundResource(resId);
    }

    /**
     * 获取比例尺布局参数
     *
     * @return RelativeLayout.LayoutParams
     */
    public RelativeLayout.LayoutParams getScaleLayoutParams() {
        // The cast holds for the view built by initView; a caller-supplied view whose parent uses
        // other LayoutParams makes it throw ClassCastException.
        return (RelativeLayout.LayoutParams) this.scaleView.getLayoutParams();
    }

    /**
     * 设置比例尺布局参数
     *
     * @param scaleLayoutParams RelativeLayout.LayoutParams
     */
    public void setScaleLayoutParams(RelativeLayout.LayoutParams scaleLayoutParams) {
        this.scaleView.setLayoutParams(scaleLayoutParams);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 在MapView上面新建一个RelativeLayout布局，仅用于放置比例尺控件
        RelativeLayout rootLayout = new RelativeLayout(mapHelper.getContext());
        // The wrapper fills the whole map view, so alignment rules on the scale view are measured
        // from the map's edges.
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapHelper.getMapView().addView(rootLayout, rootLayoutParams);
        // 设置margin px
        int margin = SizeUtils.dp2px(mapHelper.getContext(), 6f);
        scaleView = new MapScaleView(mapHelper.getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE; with the next rule it pins the scale view to the
        // bottom-end corner (bottom-right in left-to-right layouts), 6 dp in from each edge.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        rlp.setMargins(margin, margin, margin, margin);
        rootLayout.addView(scaleView, rlp);
    }
}
