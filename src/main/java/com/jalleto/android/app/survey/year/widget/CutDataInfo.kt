package com.jalleto.android.app.survey.year.widget

import com.jalleto.android.core.base.coord.geometry.Geometry

/**被分割的数据信息**/
class CutDataInfo(var geometry: Geometry, var area: Double)
