// Stand-in for the app's network helpers: this machine's IPv4 address and its MAC, or "".
package com.yy.base.utils.network;

import android.content.Context;

import com.yy.base.logger.MLog;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HexFormat;

public class NetworkUtils {
    public static String getMac(Context context) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            return mac == null ? "" : HexFormat.ofDelimiter(":").formatHex(mac);
        } catch (IOException e) {
            MLog.error("NetworkUtils", e);
            return "";
        }
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            MLog.error("NetworkUtils", e);
        }
        return "";
    }
}
