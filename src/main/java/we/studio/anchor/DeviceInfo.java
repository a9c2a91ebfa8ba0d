/*
 * Collects device facts for reports; getLocalIpAddress scans network interfaces in the order Java
 * lists them and stops at the first match.
 */
package we.studio.anchor;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about the device that the reporter sends along.
 */
class DeviceInfo {

    private DeviceInfo() {
    }

    /** The first IPv4 address of this device that is not a loopback one, or null. */
    static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 addresses yields
                    // null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failed lookup is logged at verbose level and then treated like finding nothing.
            AnchorLogger.verbose("DeviceInfo getLocalIpAddress error : " + e);
        }
        return null;
    }
}
