/*
 * Picks a local address from interfaces whose name starts with rmnet, returning the first IPv4
 * address found, otherwise an IPv6 address, otherwise an empty string.
 */
package lanviRia.lanviRia.lanviRia.Patf2eQz62.lanviRia

import java.net.NetworkInterface

object IpAddressResolver {
    val IPV4_REGEX = "^\\d+\\.\\d+\\.\\d+\\.\\d+$".toRegex()

    fun findCellularAddress(): String {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            var foundIpV6Address = ""

            for (netIf in interfaces) {
                if (!netIf.name.startsWith("rmnet")) continue

                for (addr in netIf.inetAddresses) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress
                        if (sAddr.matches(IPV4_REGEX)) {
                            return sAddr // return immediately
                        } else {
                            // Each later IPv6 address overwrites the previous one, so the last one
                            // seen wins if no IPv4 turns up.
                            foundIpV6Address = stripScopeId(sAddr)
                        }
                    }
                }
            }
            foundIpV6Address
        } catch (ignored: Exception) {
            ""
        }
    }

    fun stripScopeId(sAddr: String?): String {
        // Keeps the text before the first percent sign, so fe80::1%rmnet0 becomes fe80::1.
        return sAddr!!.split("%")[0]
    }
}
