/*
 * Declares eight module-internal lambdas of the same (MultimediaAnnexInfo) -> Unit type, all with
 * empty bodies, so any one can be passed where such a callback is required and the info object it
 * receives is left untouched.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

/**
 * No-op initializer used where an item needs no extra setup.
 */
internal val initMultimediaIgnore3: (info: MultimediaAnnexInfo) -> Unit = {}
internal val initMultimediaIgnore4: (info: MultimediaAnnexInfo) -> Unit = {}
internal val initMultimediaIgnore5: (info: MultimediaAnnexInfo) -> Unit = {}
internal val initMultimediaIgnore6: (info: MultimediaAnnexInfo) -> Unit = {}
internal val initMultimediaIgnore7: (info: MultimediaAnnexInfo) -> Unit = {}
internal val initMultimediaIgnore8: (info: MultimediaAnnexInfo) -> Unit = {}
internal val initMultimediaIgnore9: (info: MultimediaAnnexInfo) -> Unit = {}
internal val initMultimediaIgnore10: (info: MultimediaAnnexInfo) -> Unit = {}
