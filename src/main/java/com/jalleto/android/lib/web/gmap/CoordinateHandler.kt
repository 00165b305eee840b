/*
 * Declares a bridge handler that adds nothing to BaseMultiHandler.
 */
package com.jalleto.android.lib.web.gmap

import com.jalleto.android.lib.web.bridge.BaseMultiHandler

class CoordinateHandler : BaseMultiHandler()
