/*
 * Looks up a ServerInfo, with or without a name, synchronously or through a callback.
 */
package com.jalleto.android.gt.base.system.config

interface ServerReader {
    fun getServer(): ServerInfo?
    fun getServer(name: String): ServerInfo?
    fun getServer(callback: (ServerInfo?) -> Unit)
    fun getServer(name: String, callback: (ServerInfo?) -> Unit)
}
