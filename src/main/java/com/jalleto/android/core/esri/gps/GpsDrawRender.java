/*
 * Abstract source of the point and area symbols used for GPS drawing.
 */
package com.jalleto.android.core.esri.gps;

import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

public abstract class GpsDrawRender {
    public abstract PictureMarkerSymbol getGpsPointSymbol(boolean isLocation);

    public abstract Symbol getScopePolygonSymbol();
}
