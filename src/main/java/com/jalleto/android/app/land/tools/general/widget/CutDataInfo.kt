/*
 * Holds one geometry together with its area, paired for list display.
 */
package com.jalleto.android.app.land.tools.general.widget

import com.jalleto.android.core.base.coord.geometry.Geometry

class CutDataInfo(var geometry: Geometry, var area: Double) {

}
