/*
 * Turns a VpnInfo into a hidden platform VpnProfile object by reflection, then hands that object
 * to the connectivity service's internal proxy to start a legacy VPN, or asks the proxy to prepare
 * a placeholder name to end it. Call getVpnProfile first: connect expects its result, which is
 * null when building failed. Every method catches all exceptions and only logs them through
 * LogUtils with TAG, so the caller never sees a failure. disconnect is private and is not called
 * here.
 */
package com.jalleto.android.lib.web.gweb.vpn

import android.content.Context
import android.net.ConnectivityManager
import com.jalleto.android.core.base.util.LogUtils
import java.lang.reflect.Field

/**
 * 描述：VPN的工具类
 */
class VpnUtils {
    companion object {
        var TAG: String? = "VpnUtils"

        /**
         * 获取VpnProfile配置文件
         * @param info VPN配置信息
         * @return 文件配置信息
         */
        fun getVpnProfile(info: VpnInfo): Any? {
            try {
                // If this class cannot be loaded, the exception is caught below and null is
                // returned.
                val clazz = Class.forName("com.android.internal.net.VpnProfile")
                val constructor = clazz.getConstructor(String::class.java)
                constructor.isAccessible = true
                val instance = constructor.newInstance(info.key)
                // fields lists only public fields, including inherited ones. A field whose name
                // matches no case keeps its constructor default, and saveLogin has no case, so it
                // is never copied.
                val fields: Array<Field> = clazz.fields
                var name: String?
                for (f in fields) {
                    f.isAccessible = true
                    name = f.name
                    if (name != null) {
                        when (name) {
                            "ipsecIdentifier" -> f[instance] = info.ipsecIdentifier
                            "ipsecSecret" -> f[instance] = info.ipsecSecret
                            "dnsServers" -> f[instance] = info.dnsServers
                            "searchDomains" -> f[instance] = info.searchDomains
                            "ipsecUserCert" -> f[instance] = info.ipsecUserCert
                            "routes" -> f[instance] = info.routes
                            "server" -> f[instance] = info.server
                            "l2tpSecret" -> f[instance] = info.l2tpSecret
                            "username" -> f[instance] = info.username
                            "mppe" -> f[instance] = info.mppe
                            "name" -> f[instance] = info.name
                            "type" -> f.setInt(instance, info.type)
                            "password" -> f[instance] = info.password
                            "ipsecCaCert" -> f[instance] = info.ipsecCaCert
                            "ipsecServerCert" -> f[instance] = info.ipsecServerCert
                            else -> {
                            }
                        }
                    }
                }
                return instance
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message, e)
            }
            return null
        }

        /**
         * 连接VPN
         * @param profile 配置文件
         */
        fun connect(context: Context, profile: Any?) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                // mService is looked up only among the fields declared on the manager's exact
                // runtime class, not on its superclasses.
                var field: Field = cm.javaClass.getDeclaredField("mService")
                field.isAccessible = true
                val ms = field.get(cm)
                val msClazz = Class.forName(ms.javaClass.name)
                val clazz = Class.forName("com.android.internal.net.VpnProfile")
                // getDeclaredMethod searches only the proxy's own class, so a method inherited
                // from a parent is not found and the call is logged as a failure.
                val method = msClazz.getDeclaredMethod(
                        "startLegacyVpn", clazz
                )
                method.isAccessible = true
                // A null or wrongly typed profile makes invoke throw, and that exception is caught
                // and logged.
                method.invoke(ms, profile)
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message, e)
            }
        }

        /**
         * 断开VPN
         */
        private fun disconnect(context: Context) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                var field: Field = cm.javaClass.getDeclaredField("mService")
                field.isAccessible = true
                val ms = field.get(cm)
                val msClazz = Class.forName(ms.javaClass.name)
                val method = msClazz.getDeclaredMethod(
                        "prepareVpn", String::class.java, String::class.java
                )
                // The same placeholder string is passed for both arguments.
                method.invoke(ms, "[Legacy VPN]", "[Legacy VPN]")
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message, e)
            }
        }
    }
}
