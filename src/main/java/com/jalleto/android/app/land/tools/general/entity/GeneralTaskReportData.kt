/*
 * Holds an optional GeneralTaskInfo alongside a list of multimedia annexes.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

class GeneralTaskReportData(var info: GeneralTaskInfo?, val multimedia: List<MultimediaAnnexInfo>)
