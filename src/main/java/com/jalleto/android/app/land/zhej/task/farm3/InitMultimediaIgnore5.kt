package com.jalleto.android.app.land.zhej.task.farm3

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

/**
 * No-op initializer used where an item needs no extra setup.
 */
internal val initMultimediaIgnore5: (info: MultimediaAnnexInfo) -> Unit = {}
