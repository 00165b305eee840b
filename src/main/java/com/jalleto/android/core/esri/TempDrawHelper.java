/*
 * Draws temporary graphics for geometries on three named overlays fetched through the MapHelper's
 * overlay helper: a steady highlight, a blinking one, and one deleted shortly after drawing. Each
 * drawing method picks a symbol from the current TempDrawRender by geometry type and adds a
 * Graphic. Points and multipoints, polylines, and polygons and envelopes each get their own
 * symbol, and any other type is skipped. Blinking and the timed clear run on a Handler: blinking
 * re-posts a delayed message after each toggle while flashCount counts toggles, and the clear is a
 * single delayed message. clear cancels both pending message kinds and deletes all three overlays.
 */
package com.jalleto.android.core.esri;

import android.os.Handler;
import android.os.Message;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.jalleto.android.core.esri.tempdraw.TempDrawDefaultRender;
import com.jalleto.android.core.esri.tempdraw.TempDrawRender;
import com.jalleto.android.core.esri.utils.EsriCalculateUtils;

/**
 * 临时渲染辅助类
 */
public final class TempDrawHelper {
    /**
     * 闪烁 Handler Msg
     */
    private static final int HANDLER_MSG_FLASH = 1;
    /**
     * 短暂显示清除 Handler Msg
     */
    private static final int HANDLER_MSG_MOMENT = 2;
    /**
     * 闪烁默认循环次数
     */
    private static final int DEFAULT_FLASH_NUMBER = 5;
    /**
     * 闪烁时间间隔
     */
    private static final int FLASH_TIME_INTERVAL = 500;
    /**
     * 短暂渲染时间
     */
    private static final int DRAW_MOMENT_TIME_INTERVAL = 500;

    private static final String OVERLAY_HIGHLIGHT = "core_esri_highlight";
    private static final String OVERLAY_FLASH = "core_esri_flash";
    private static final String OVERLAY_MOMENT = "core_esri_moment";
    private MapHelper mapHelper;
    // 渲染器
    private TempDrawRender tempDrawRender = new TempDrawDefaultRender();
    // 闪烁次数记录
    private int flashCount = 0;

    /**
     * Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case HANDLER_MSG_FLASH:
                    // 闪烁次数，0或负数无限循环
                    int number = message.arg1;
                    // Each flash is two toggles. With number 5, flashCount runs from 0 to 9 over
                    // ten toggles 500 ms apart, at 500 to 5000 ms after the start. The message
                    // posted after the tenth toggle finds flashCount 10, not below 10, so the
                    // chain ends with the overlay visible, as flashGeometry left it. With 0 or
                    // less the test is always true and blinking goes on until stopFlash runs.
                    if (number <= 0 || flashCount < 2 * number) {
                        // Toggling the whole overlay makes every graphic on it blink together,
                        // including ones added by earlier flash calls that are still there.
                        GraphicsOverlay overlay = mapHelper.getOverlayHelper().createOrFindTmpOverlay(OVERLAY_FLASH);
                        overlay.setVisible(!overlay.isVisible());
                        flashCount++;
                        handlerFlash(number);
                    }
                    break;
                case HANDLER_MSG_MOMENT:
                    // Deleting the overlay removes all moment graphics at once; drawMomentGeometry
                    // looks it up again by name on its next call.
                    mapHelper.getOverlayHelper().deleteIfExistsTmpOverlay(OVERLAY_MOMENT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造方法
     *
     * @param mapHelper MapHelper
     */
    TempDrawHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
        // 初始化临时Overlay
        mapHelper.getOverlayHelper().createOrFindTmpOverlay(OVERLAY_HIGHLIGHT);
        mapHelper.getOverlayHelper().createOrFindTmpOverlay(OVERLAY_FLASH);
        mapHelper.getOverlayHelper().createOrFindTmpOverlay(OVERLAY_MOMENT);
    }

    /**
     * 设置临时渲染接口
     *
     * @param render 渲染接口，为null时忽略
     */
    public void setTempDrawRender(TempDrawRender render) {
        // Ignoring null keeps tempDrawRender non-null, so the drawing methods call its symbol
        // getters without checks.
        if (render == null) {
            return;
        }
        this.tempDrawRender = render;
    }

    /**
     * 获取临时渲染接口
     *
     * @return 当前渲染接口
     */
    public TempDrawRender getTempDrawRender() {
        return this.tempDrawRender;
    }

    /**
     * 高亮显示
     *
     * @param geometrys 图形
     */
    public void hightlightGeometry(Geometry... geometrys) {
        GraphicsOverlay overlay = mapHelper.getOverlayHelper().createOrFindTmpOverlay(OVERLAY_HIGHLIGHT);
        for (Geometry geometry : geometrys) {
            GeometryType gt = geometry.getGeometryType();
            if (gt == GeometryType.POINT || gt == GeometryType.MULTIPOINT) {
                // Highlight graphics accumulate across calls; in this class only clear removes
                // them.
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getHighlightPointSymbol()));
            } else if (gt == GeometryType.POLYLINE) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getHighlightPolylineSymbol()));
            } else if (gt == GeometryType.POLYGON || gt == GeometryType.ENVELOPE) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getHighlightPolygonSymbol()));
            }
        }
    }

    /**
     * 闪烁图形，无限次
     *
     * @param geometrys 闪烁图形
     */
    public void flashGeometryAllways(Geometry... geometrys) {
        flashGeometry(0, geometrys);
    }

    /**
     * 闪烁图形，默认次数
     *
     * @param geometrys 闪烁图形
     */
    public void flashGeometry(Geometry... geometrys) {
        flashGeometry(DEFAULT_FLASH_NUMBER, geometrys);
    }

    /**
     * 闪烁图形
     *
     * @param number    闪烁次数，0无限次
     * @param geometrys 闪烁图形
     */
    public void flashGeometry(int number, Geometry... geometrys) {
        GraphicsOverlay overlay = mapHelper.getOverlayHelper().createOrFindTmpOverlay(OVERLAY_FLASH);
        // Forced visible first because a stopped chain may have left the overlay hidden between
        // toggles.
        overlay.setVisible(true);
        for (Geometry geometry : geometrys) {
            GeometryType gt = geometry.getGeometryType();
            if (gt == GeometryType.POINT || gt == GeometryType.MULTIPOINT) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getFlashPointSymbol()));
            } else if (gt == GeometryType.POLYLINE) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getFlashPolylineSymbol()));
            } else if (gt == GeometryType.POLYGON || gt == GeometryType.ENVELOPE) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getFlashPolygonSymbol()));
            }
        }
        // An earlier flash's pending message is removed first, so only one message chain runs and
        // flashCount restarts at 0 for it.
        stopFlash();
        startFlash(number);
    }

    /**
     * 根据半径参数绘制圆形，并短暂显示
     *
     * @param cp     中心点
     * @param radius 半径
     */
    public void drawMomentCircle(Point cp, double radius) {
        Geometry shape = EsriCalculateUtils.getCirclePolygon(cp, radius);
        drawMomentGeometry(shape);
    }

    /**
     * 短暂显示
     *
     * @param geometrys 图形
     */
    public void drawMomentGeometry(Geometry... geometrys) {
        GraphicsOverlay overlay = mapHelper.getOverlayHelper().createOrFindTmpOverlay(OVERLAY_MOMENT);
        overlay.setVisible(true);
        for (Geometry geometry : geometrys) {
            GeometryType gt = geometry.getGeometryType();
            if (gt == GeometryType.POINT || gt == GeometryType.MULTIPOINT) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getMomentPointSymbol()));
            } else if (gt == GeometryType.POLYLINE) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getMomentPolylineSymbol()));
            } else if (gt == GeometryType.POLYGON || gt == GeometryType.ENVELOPE) {
                overlay.getGraphics().add(new Graphic(geometry, tempDrawRender.getMomentPolygonSymbol()));
            }
        }
        // The HANDLER_MSG_MOMENT branch deletes the overlay about 500 ms later unless stopMoment
        // or clear removes the message first.
        handlerMoment();
    }

    /**
     * 清除所有
     */
    public void clear() {
        // Pending messages are removed before the overlays are deleted, so no toggle or timed
        // clear acts after clear has finished.
        stopFlash();
        stopMoment();
        mapHelper.getOverlayHelper().deleteIfExistsTmpOverlay(OVERLAY_HIGHLIGHT);
        mapHelper.getOverlayHelper().deleteIfExistsTmpOverlay(OVERLAY_FLASH);
        mapHelper.getOverlayHelper().deleteIfExistsTmpOverlay(OVERLAY_MOMENT);
    }

    /**
     * 循环闪烁
     *
     * @param number 闪烁次数
     */
    private void startFlash(int number) {
        // Reset before the first post, so the test in handleMessage counts toggles for this number
        // from zero.
        flashCount = 0;
        handlerFlash(number);
    }

    private void handlerFlash(int number) {
        Message message = handler.obtainMessage();
        message.what = HANDLER_MSG_FLASH;
        message.arg1 = number;
        // The first toggle comes FLASH_TIME_INTERVAL after the call, not at once; arg1 carries the
        // count limit through every re-post.
        handler.sendMessageDelayed(message, FLASH_TIME_INTERVAL);
    }

    /**
     * 移除闪烁相关的Handler消息回调
     */
    private void stopFlash() {
        this.flashCount = 0;
        // removeMessages drops every queued flash message, so even a chain started with number 0
        // stops.
        handler.removeMessages(HANDLER_MSG_FLASH);
    }

    /**
     * 发送短暂显示时间结束Handler消息
     */
    private void handlerMoment() {
        Message m = handler.obtainMessage();
        m.what = HANDLER_MSG_MOMENT;
        handler.sendMessageDelayed(m, DRAW_MOMENT_TIME_INTERVAL);
    }

    /**
     * 移除短暂显示结束Handler消息
     */
    private void stopMoment() {
        // Cancels the timed delete, leaving moment graphics on the map until the overlay is
        // deleted elsewhere.
        handler.removeMessages(HANDLER_MSG_MOMENT);
    }
}
