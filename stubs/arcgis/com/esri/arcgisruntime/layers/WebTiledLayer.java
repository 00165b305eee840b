/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.layers.WebTiledLayer, written from its
 * callers: tiles from a URL template with {level}, {row} and {col}. With no tiling scheme given it
 * uses the Web Mercator scheme (256 px tiles, levels 0-23) over the whole world.
 */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A layer of web tiles addressed by a URL template.
 */
public class WebTiledLayer extends ImageTiledLayer {

    private static final double WEB_MERCATOR_HALF = 20037508.342787;
    private static final double WEB_MERCATOR_RESOLUTION_0 = 156543.03392800014;
    private static final double WEB_MERCATOR_SCALE_0 = 591657527.591555;

    private final String mTemplateUri;

    public WebTiledLayer(String templateUri) {
        this(templateUri, webMercatorTileInfo(), webMercatorExtent());
    }

    public WebTiledLayer(String templateUri, TileInfo tileInfo, Envelope fullExtent) {
        super(tileInfo, fullExtent);
        mTemplateUri = templateUri;
    }

    private static TileInfo webMercatorTileInfo() {
        SpatialReference sr = SpatialReference.create(3857);
        List<LevelOfDetail> lods = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            lods.add(new LevelOfDetail(i, WEB_MERCATOR_RESOLUTION_0 / (1 << i), WEB_MERCATOR_SCALE_0 / (1 << i)));
        }
        return new TileInfo(96, TileInfo.ImageFormat.PNG, lods, new Point(-WEB_MERCATOR_HALF, WEB_MERCATOR_HALF, sr), sr, 256, 256);
    }

    private static Envelope webMercatorExtent() {
        return new Envelope(-WEB_MERCATOR_HALF, -WEB_MERCATOR_HALF, WEB_MERCATOR_HALF, WEB_MERCATOR_HALF, SpatialReference.create(3857));
    }

    @Override
    protected byte[] getTile(TileKey tileKey) {
        // Only {level}, {row} and {col} are filled in here, so a {subDomain} placeholder is left
        // as written; the runtime's layer fills it from its list of sub-domains.
        String url = mTemplateUri.replace("{level}", String.valueOf(tileKey.getLevel()))
                .replace("{row}", String.valueOf(tileKey.getRow()))
                .replace("{col}", String.valueOf(tileKey.getColumn()));
        try {
            return Http.getBytes(url, null);
        } catch (IOException e) {
            return null;
        }
    }
}
