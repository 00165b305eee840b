/*
 * Holds a mutable version code, version name, release note, download URL and forced-update flag,
 * each copied from the matching constructor argument.
 */
package com.jalleto.android.app.land.base.utils

class AppVersionInfo(
    versionCode: String,
    versionName: String,
    releaseNote: String,
    downloadURL: String,
    isShouldForceToUpdate: Boolean
) {
    var versionCode: String = versionCode
    var versionName: String = versionName
    var releaseNote: String = releaseNote
    var downloadURL: String = downloadURL
    var isShouldForceToUpdate: Boolean = isShouldForceToUpdate
}
