/*
 * Describes a text watermark: its size and the unit that size is measured in, colour, text
 * alignment, placement and the lines of text. Settings are built with chained setters starting
 * from the constructor defaults. toJson and fromJson convert the settings to and from a JSON
 * object, storing each enum field as its nested enum's int code. fromJson starts from a fresh
 * default instance and overrides only the values it can read, so missing fields or unknown codes
 * keep their defaults. The content list object is created once and never reassigned;
 * setContentList refills it.
 */
package com.jalleto.android.lib.widget.config;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水印信息
 */
public class WatermarkInfo implements Serializable {
    private float          size;              // 尺寸
    private int            color;             // 颜色
    private SizeType       sizeType;          // 尺寸单位
    private TextAlign      textAlign;         // 文本对齐方式
    private PositionType   positionType;      // 显示位置
    private List<String>   contentList;       // 内容

    /**
     * Colour defaults to Color.RED, and placement to BOTTOM_END with left-aligned text. The list
     * starts empty rather than null, so toJson can iterate it directly.
     */
    public WatermarkInfo() {
        size = 2.7777777f;
        color = Color.RED;
        sizeType = SizeType.MIN_EDGE_PERCENT;
        textAlign = TextAlign.LEFT;
        positionType = PositionType.BOTTOM_END;
        contentList = new ArrayList<>();
    }

    /**
     * 设置尺寸
     *
     * @param size 要设置的尺寸
     * @return
     */
    public WatermarkInfo setSize(float size) {
        this.size = size;
        return this;
    }

    /**
     * 设置颜色
     *
     * @param color 要设置的颜色
     * @return
     */
    public WatermarkInfo setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * 设置尺寸单位
     *
     * @param sizeType 要设置的尺寸单位
     * @return
     */
    public WatermarkInfo setSizeType(SizeType sizeType) {
        this.sizeType = sizeType;
        return this;
    }

    /**
     * 设置文本对齐方式
     *
     * @param textAlign 要设置的对齐方式
     * @return
     */
    public WatermarkInfo setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
        return this;
    }

    /**
     * 设置显示位置
     *
     * @param positionType 要设置的显示位置
     * @return
     */
    public WatermarkInfo setPositionType(PositionType positionType) {
        this.positionType = positionType;
        return this;
    }

    /**
     * 设置内容列表
     *
     * @param contentList 要设置的内容列表
     * @return
     */
    public WatermarkInfo setContentList(List<String> contentList) {
        // A null argument is ignored and the current lines stay. Any other list is copied into the
        // existing one, so later changes to the caller's list do not reach this object, and an
        // empty list clears it.
        if (contentList == null) return this;
        this.contentList.clear();
        this.contentList.addAll(contentList);
        return this;
    }

    /**
     * 获取尺寸
     *
     * @return
     */
    public float getSize() {
        return size;
    }

    /**
     * 获取颜色
     *
     * @return
     */
    public int getColor() {
        return color;
    }

    /**
     * 获取尺寸单位
     *
     * @return
     */
    public SizeType getSizeType() {
        return sizeType;
    }

    /**
     * 获取文本对齐方式
     *
     * @return
     */
    public TextAlign getTextAlign() {
        return textAlign;
    }

    /**
     * 获取显示位置
     *
     * @return
     */
    public PositionType getPositionType() {
        return positionType;
    }

    /**
     * 获取内容列表
     *
     * @return
     */
    public List<String> getContentList() {
        // Returns the live list, not a copy, so adding or removing through it changes what toJson
        // writes.
        return contentList;
    }

    /**
     * 尺寸单位
     */
    public enum SizeType {
        MIN_EDGE_PERCENT(0), // 占最小边的百分比
        TEXT_PX(1); // 占用多少个文字

        int code;

        SizeType(int code) {
            this.code = code;
        }

        /**
         * Returns null for a code that matches no constant; fromJson tests for that and keeps the
         * default.
         */
        static SizeType fromCode(int code) {
            for (SizeType sizeType : SizeType.values()) {
                if (code == sizeType.code) {
                    return sizeType;
                }
            }
            return null;
        }

    }

    /**
     * 对齐方式
     */
    public enum TextAlign {
        LEFT(0),  // 左对齐
        RIGHT(1), // 右对齐
        CENTER(2); // 居中对齐

        int code;

        TextAlign(int code) {
            this.code = code;
        }

        /**
         * Returns null for an unmatched code, the same as SizeType.fromCode.
         */
        static TextAlign fromCode(int code) {
            for (TextAlign textAlign : TextAlign.values()) {
                if (code == textAlign.code) {
                    return textAlign;
                }
            }
            return null;
        }
    }

    /**
     * 位置
     */
    public enum PositionType {
        /**
         * These codes, not the ordinals, are what toJson writes. Changing one makes stored JSON
         * map to a different constant or to none.
         */
        TOP_START(0), // 位于顶部左上角
        TOP_END(1), // 位于顶部右上角
        BOTTOM_START(16), // 位于底部左下角
        BOTTOM_END(17), // 位于底部右下角
        CENTER(34); // 居中

        int code;

        PositionType(int code) {
            this.code = code;
        }

        /**
         * Matches only the exact listed codes; any other int yields null.
         */
        static PositionType fromCode(int code) {
            for (PositionType positionType : PositionType.values()) {
                if (code == positionType.code) {
                    return positionType;
                }
            }
            return null;
        }
    }

    /**
     * 转为json字符串
     */
    public String toJson() {
        // Writes the five scalar fields, plus contentList as a JSON array in list order. On
        // JSONException the trace is printed and null is returned, so callers must handle null.
        try {
            JSONObject object = new JSONObject();
            object.put("size", size);
            object.put("color", color);
            object.put("sizeType", sizeType.code);
            object.put("textAlign", textAlign.code);
            object.put("positionType", positionType.code);
            JSONArray array = new JSONArray();
            for (String content : contentList) {
                array.put(content);
            }
            object.put("contentList", array);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从json字符串解析
     */
    public static WatermarkInfo fromJson(String json) {
        try {
            // A null or empty string returns null before any parsing. Malformed JSON throws
            // JSONException, which is caught below and also yields null.
            if (TextUtils.isEmpty(json)) return null;
            JSONObject object = new JSONObject(json);
            // Missing keys fall back to -1 so the checks below can tell them apart: size must be
            // positive to be applied, and -1 matches no enum code, so fromCode returns null and
            // the default stays. Colour instead falls back to Color.RED directly.
            float size = (float) object.optDouble("size", -1);
            int color = object.optInt("color", Color.RED);
            SizeType sizeType = SizeType.fromCode(object.optInt("sizeType", -1));
            TextAlign textAlign = TextAlign.fromCode(object.optInt("textAlign", -1));
            PositionType positionType = PositionType.fromCode(object.optInt("positionType", -1));
            List<String> contentList = new ArrayList<>();
            JSONArray array = object.optJSONArray("contentList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each element is read with optString, so the list gets one string per array
                    // element in JSON order.
                    contentList.add(array.optString(i));
                }
            }
            WatermarkInfo watermarkInfo = new WatermarkInfo();
            // Take {"size":0,"positionType":16,"contentList":["a"]}. The size keeps its default
            // and the position becomes BOTTOM_START. Alignment and unit stay LEFT and
            // MIN_EDGE_PERCENT, the colour is Color.RED, and the list holds "a".
            if (size > 0) watermarkInfo.setSize(size);
            watermarkInfo.setColor(color);
            if (sizeType != null) watermarkInfo.setSizeType(sizeType);
            if (textAlign != null) watermarkInfo.setTextAlign(textAlign);
            if (positionType != null) watermarkInfo.setPositionType(positionType);
            watermarkInfo.setContentList(contentList);
            return watermarkInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
