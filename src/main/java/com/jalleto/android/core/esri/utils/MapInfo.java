/*
 * Holds a tiled map's configuration (spatial reference wkid, initial and full extents, and a
 * TileInfo with its list of TileLevel entries) and moves it to and from JSON text. fromJson reads
 * every key with org.json's opt methods, so absent keys give defaults rather than exceptions, and
 * toJson writes the same key names in the same nesting so its output can be read back by fromJson.
 * getMaxScale and getMinScale scan the tile levels' scales.
 */
package com.jalleto.android.core.esri.utils;

import com.jalleto.android.core.base.coord.geometry.Envelope;
import com.jalleto.android.core.base.coord.geometry.Point;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder: the setters replace fields directly and nothing is validated, so toJson relies
 * on the fields still being non-null.
 */
public class MapInfo {
    private int wkid;
    private Envelope initEnvelope;
    private Envelope fullEnvelope;
    private TileInfo tileInfo;

    public MapInfo(int wkid, Envelope initEnvelope, Envelope fullEnvelope, TileInfo tileInfo) {
        this.wkid = wkid;
        this.initEnvelope = initEnvelope;
        this.fullEnvelope = fullEnvelope;
        this.tileInfo = tileInfo;
    }

    public int getWkid() {
        return wkid;
    }

    public void setWkid(int wkid) {
        this.wkid = wkid;
    }

    public Envelope getInitEnvelope() {
        return initEnvelope;
    }

    public void setInitEnvelope(Envelope initEnvelope) {
        this.initEnvelope = initEnvelope;
    }

    public Envelope getFullEnvelope() {
        return fullEnvelope;
    }

    public void setFullEnvelope(Envelope fullEnvelope) {
        this.fullEnvelope = fullEnvelope;
    }

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    public void setTileInfo(TileInfo tileInfo) {
        this.tileInfo = tileInfo;
    }

    /**
     * 解析json配置文件
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static MapInfo fromJson(String json) throws JSONException {
        // Only malformed JSON text throws here; all later reads use opt methods that fall back to
        // defaults.
        JSONObject jsonObject = new JSONObject(json);
        //wkid
        int wkid = jsonObject.optInt("wkid");
        //initEnvelope
        Envelope initEnvelope = jsonObject2Envelope(jsonObject.optJSONObject("initEnvelope"));
        //fullEnvelope
        Envelope fullEnvelope = jsonObject2Envelope(jsonObject.optJSONObject("fullEnvelope"));
        //TileInfo
        JSONObject tileInfoJSONObject = jsonObject.optJSONObject("tileInfo");
        // A missing tileInfo is replaced by an empty object so the reads below give defaults: an
        // empty string for format and 0 for dpi, row and col.
        tileInfoJSONObject = tileInfoJSONObject == null ? new JSONObject() : tileInfoJSONObject;
        String format = tileInfoJSONObject.optString("format");
        int dpi = tileInfoJSONObject.optInt("dpi");
        int row = tileInfoJSONObject.optInt("row");
        int col = tileInfoJSONObject.optInt("col");
        //origin
        Point origin = jsonObject2Point(tileInfoJSONObject.optJSONObject("origin"));
        //Lods
        List<TileLevel> levelList = new ArrayList<TileLevel>();
        JSONArray lodsJSONArray = tileInfoJSONObject.optJSONArray("lods");
        // A missing lods array becomes empty, leaving the level list empty and both scale getters
        // returning 0.0.
        lodsJSONArray = lodsJSONArray == null ? new JSONArray() : lodsJSONArray;
        for (int i = 0; i < lodsJSONArray.length(); i++) {
            JSONObject level = lodsJSONArray.optJSONObject(i);
            int levelLevel = level.optInt("level");
            // optDouble gives NaN for an absent resolution or scale.
            double levelResolution = level.optDouble("resolution");
            double levelScale = level.optDouble("scale");
            levelList.add(new TileLevel(levelLevel, levelResolution, levelScale));
        }
        return new MapInfo(wkid, initEnvelope, fullEnvelope, new TileInfo(format, dpi, row, col, origin, levelList));
    }

    /**
     * 解析Envelope信息
     *
     * @param jsonObject
     * @return
     */
    private static Envelope jsonObject2Envelope(JSONObject jsonObject) {
        // A missing envelope object is treated as empty, so the result is an envelope rather than
        // null.
        jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
        // Each absent bound becomes NaN; org.json rejects non-finite numbers in put, so toJson on
        // such a MapInfo throws JSONException.
        double minx = jsonObject.optDouble("minx");
        double miny = jsonObject.optDouble("miny");
        double maxx = jsonObject.optDouble("maxx");
        double maxy = jsonObject.optDouble("maxy");
        return new Envelope(minx, miny, maxx, maxy);
    }

    /**
     * 解析Point信息
     *
     * @param jsonObject
     * @return
     */
    private static Point jsonObject2Point(JSONObject jsonObject) {
        // A missing origin likewise gives a point with NaN coordinates rather than null.
        jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
        double x = jsonObject.optDouble("x");
        double y = jsonObject.optDouble("y");
        return new Point(x, y);
    }

    /**
     * 将所有配置信息转换成Json Sting
     *
     * @return
     * @throws JSONException
     */
    public String toJson() throws JSONException {
        // Requires both envelopes, tileInfo and its origin to be non-null; the keys written match
        // the ones fromJson reads.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("wkid", this.wkid);

        JSONObject initEnvelopeJSONObject = new JSONObject();
        initEnvelopeJSONObject.put("minx", this.initEnvelope.getMinx());
        initEnvelopeJSONObject.put("miny", this.initEnvelope.getMiny());
        initEnvelopeJSONObject.put("maxx", this.initEnvelope.getMaxx());
        initEnvelopeJSONObject.put("maxy", this.initEnvelope.getMaxy());
        jsonObject.put("initEnvelope", initEnvelopeJSONObject);

        JSONObject fullEnvelopeJSONObject = new JSONObject();
        fullEnvelopeJSONObject.put("minx", this.fullEnvelope.getMinx());
        fullEnvelopeJSONObject.put("miny", this.fullEnvelope.getMiny());
        fullEnvelopeJSONObject.put("maxx", this.fullEnvelope.getMaxx());
        fullEnvelopeJSONObject.put("maxy", this.fullEnvelope.getMaxy());
        jsonObject.put("fullEnvelope", fullEnvelopeJSONObject);

        JSONObject tileInfoJSONObject = new JSONObject();
        tileInfoJSONObject.put("format", this.tileInfo.getFormat());
        tileInfoJSONObject.put("dpi", this.tileInfo.getDpi());
        tileInfoJSONObject.put("row", this.tileInfo.getRow());
        tileInfoJSONObject.put("col", this.tileInfo.getCol());

        JSONObject originJSONObject = new JSONObject();
        originJSONObject.put("x", this.tileInfo.getOrigin().getX());
        originJSONObject.put("y", this.tileInfo.getOrigin().getY());
        tileInfoJSONObject.put("origin", originJSONObject);

        JSONArray lodsJSONArray = new JSONArray();
        // Levels are written in list order, so a fromJson/toJson round trip keeps their order.
        for (TileLevel level : this.tileInfo.getLods()) {
            JSONObject levelJSONObject = new JSONObject();
            levelJSONObject.put("level", level.getLevel());
            levelJSONObject.put("resolution", level.getResolution());
            levelJSONObject.put("scale", level.getScale());
            lodsJSONArray.put(levelJSONObject);
        }
        tileInfoJSONObject.put("lods", lodsJSONArray);

        jsonObject.put("tileInfo", tileInfoJSONObject);
        return jsonObject.toString();
    }

    /**
     * 获取最大比例尺
     *
     * @return
     */
    double getMaxScale() {
        // 0.0 doubles as "not yet set": the first level seeds the value and later ones raise it,
        // e.g. scales 5000, 2000, 1000 give 5000; with no levels the result is 0.0.
        double maxScale = 0.0;
        for (TileLevel level : this.tileInfo.getLods()) {
            if (maxScale == 0.0)
                maxScale = level.getScale();
            else
                maxScale = Math.max(maxScale, level.getScale());
        }
        return maxScale;
    }

    /**
     * 获取最小比例尺
     *
     * @return
     */
    double getMinScale() {
        // The same 0.0 sentinel means a zero scale never sticks as the minimum unless every scale
        // is zero: scales 0 then 500 give 500, while 5000, 2000, 1000 give 1000.
        double minScale = 0.0;
        for (TileLevel level : this.tileInfo.getLods()) {
            if (minScale == 0.0)
                minScale = level.getScale();
            else
                minScale = Math.min(minScale, level.getScale());
        }
        return minScale;
    }
}
