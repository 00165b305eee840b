/*
 * Default symbols for drawing a GPS position and its accuracy area on an ArcGIS map. The point
 * symbol is built from a bundled bitmap, and the area symbol is a translucent fill with a solid
 * outline.
 */
package com.jalleto.android.core.esri.gps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.esri.R;

import java.util.concurrent.ExecutionException;

public class GpsDrawDefaultRender extends GpsDrawRender {
    @Override
    public PictureMarkerSymbol getGpsPointSymbol(boolean isLocation) {
        Context context = AppData.getContext();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(),
                        isLocation ? R.mipmap.ic_core_esri_gps_locate : R.mipmap.ic_core_esri_gps_circle));
        ListenableFuture<PictureMarkerSymbol> pictureMarkerSymbolListenableFuture = PictureMarkerSymbol.createAsync(drawable);
        try {
            PictureMarkerSymbol pictureMarkerSymbol = pictureMarkerSymbolListenableFuture.get();
            pictureMarkerSymbol.setWidth(20);
            pictureMarkerSymbol.setHeight(20);
            return pictureMarkerSymbol;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            // 异步创建失败时直接实例化
            PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(drawable);
            pictureMarkerSymbol.setWidth(20);
            pictureMarkerSymbol.setHeight(20);
            return pictureMarkerSymbol;
        }
    }

    @Override
    public Symbol getScopePolygonSymbol() {
        return new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x330893ff, new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, 0xff0893ff, 0.5f));
    }
}
