/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.symbology.PictureFillSymbol, written from its
 * callers: a polygon filled with the image at a URL or file path (the stand-in MapView draws a
 * local file's image; a remote one is drawn as its outline).
 */
package com.esri.arcgisruntime.symbology;

/**
 * A polygon fill taken from an image.
 */
public class PictureFillSymbol extends Symbol {

    private final String mUri;

    public PictureFillSymbol(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
