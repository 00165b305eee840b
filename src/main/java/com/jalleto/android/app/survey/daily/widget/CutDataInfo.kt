/*
 * A mutable holder that pairs a geometry with its area value.
 */
package com.jalleto.android.app.survey.daily.widget

import com.jalleto.android.core.base.coord.geometry.Geometry

class CutDataInfo(var geometry: Geometry, var area: Double)
