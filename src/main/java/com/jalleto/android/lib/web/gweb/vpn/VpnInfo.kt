package com.jalleto.android.lib.web.gweb.vpn

/**
 * 描述：VPN配置信息
 */
class VpnInfo(
        val key: String,
        var name: String = "",
        var type: Int = TYPE_PPTP,
        var server: String = "",
        var username: String = "",
        var password: String = "",
        var dnsServers: String = "",
        var searchDomains: String = "",
        var routes: String = "",
        var mppe: Boolean = true,
        var l2tpSecret: String = "",
        var ipsecIdentifier: String = "",
        var ipsecSecret: String = "",
        var ipsecUserCert: String = "",
        var ipsecCaCert: String = "",
        var ipsecServerCert: String = "",
        var saveLogin: Boolean = false) {
    /**
     * Type codes run from 0 to TYPE_MAX and are written by VpnUtils straight into the profile's
     * int "type" field, so adding a type needs TYPE_MAX raised to match.
     */
    companion object {
        /**
         * Type for PPTP VPN
         */
        const val TYPE_PPTP = 0

        /**
         * Type for L2TP VPN
         */
        const val TYPE_L2TP_IPSEC_PSK = 1

        /**
         * Type for L2TP VPN
         */
        const val TYPE_L2TP_IPSEC_RSA = 2

        /**
         * Type for IPSec VPN with xauth
         */
        const val TYPE_IPSEC_XAUTH_PSK = 3

        /**
         * Type for IPSec VPN with xauth
         */
        const val TYPE_IPSEC_XAUTH_RSA = 4

        /**
         * Type for IPSec Hybrid RSA
         */
        const val TYPE_IPSEC_HYBRID_RSA = 5

        /**
         * Maximum supported VPN type
         */
        const val TYPE_MAX = 5
    }
}
