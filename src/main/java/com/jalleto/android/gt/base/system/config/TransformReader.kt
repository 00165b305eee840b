/*
 * Returns an ICoordinateTransform, with or without a name, either synchronously or through a
 * callback.
 */
package com.jalleto.android.gt.base.system.config

import com.jalleto.android.core.gps.ICoordinateTransform

interface TransformReader {
    fun getTransform(): ICoordinateTransform?
    fun getTransform(name: String): ICoordinateTransform?
    fun getTransform(callback: (ICoordinateTransform?) -> Unit)
    fun getTransform(name: String, callback: (ICoordinateTransform?) -> Unit)
}
