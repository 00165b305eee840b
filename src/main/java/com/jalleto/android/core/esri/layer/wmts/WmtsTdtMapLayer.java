/*
 * WMTS layer whose tiles come from a caller-given base URL with GetTile query parameters appended.
 * The nested info class supplies the level table, origin, extent and scale range from the fixed
 * TDT_2000 spatial reference type, which is everything WmtsMapLayer needs.
 */
package com.jalleto.android.core.esri.layer.wmts;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.jalleto.android.core.esri.layer.SpatialReferenceType;

import java.util.ArrayList;
import java.util.List;

public class WmtsTdtMapLayer extends WmtsMapLayer {
    public WmtsTdtMapLayer(String url) {
        super(new WmtsTdtMapInfo(url));
    }

    static class WmtsTdtMapInfo implements IWmtsMapInfo {
        private SpatialReferenceType coordType = SpatialReferenceType.TDT_2000;
        private String url;

        public WmtsTdtMapInfo(String url) {
            this.url = url;
        }

        @Override
        public String getUrl(int level, int row, int column) {
            // Level, row and column go in unchanged. For example, level 4, row 2, column 7 appends
            // ?REQUEST=GetTile&TILEMATRIX=4&TILEROW=2&TILECOL=7 to the base URL.
            String url = this.url + "?REQUEST=GetTile&TILEMATRIX=" + level
                    + "&TILEROW=" + row + "&TILECOL=" + column;
            return url;
        }

        @Override
        public TileInfo getTileInfo() {
            List<LevelOfDetail> levels = new ArrayList<>();
            double[] resolutions = coordType.getResolutions();
            double[] scales = coordType.getScales();
            // One level per index present in both the resolution and the scale arrays, numbered
            // from 0, which is the same number sent as TILEMATRIX.
            for (int i = 0, length = Math.min(resolutions.length, scales.length); i < length; i++) {
                levels.add(new LevelOfDetail(i, resolutions[i], scales[i]));
            }
            // Declares 96 DPI, PNG images and 256 by 256 pixel tiles.
            return new TileInfo(96, TileInfo.ImageFormat.PNG, levels, coordType.getOrigin(),
                    SpatialReference.create(coordType.getWkid()), 256, 256);
        }

        @Override
        public Envelope getFullExtent() {
            return coordType.getEnvelope();
        }

        @Override
        public double getMaxScale() {
            return coordType.getScales()[0];
        }

        @Override
        public double getMinScale() {
            double[] scales = coordType.getScales();
            return scales[scales.length - 1];
        }
    }
}
