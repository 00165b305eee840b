/*
 * Lets a wrapper hand its underlying ArcGIS runtime layer to the map.
 */
package com.jalleto.android.gt.gmap.esri.layer

import com.esri.arcgisruntime.layers.Layer

interface IEsriLayer {
    fun getEsriLayer(): Layer
}
