/*
 * Lets a wrapper fill and expose its graphics overlay.
 */
package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay

interface IEsriOverlay {
    fun loadOverlay()
    fun getEsriOverlay(): GraphicsOverlay
}
