/*
 * Reports the device's network state: whether it is connected, whether the link is Wi-Fi or
 * mobile, whether it is fast, and what its local IPv4 address is. Most checks go through
 * getNetworkInfo. When NetworkController's net preference is enabled it takes the network from
 * NetworkController, and otherwise from the system ConnectivityManager, so the isConnected helpers
 * and the interface choice in getLocalIpAddress all use that one source. getDescConnectionType and
 * isConnectedMobileFast read NetworkController directly instead. Address lookup failures are
 * logged through a LogManager that is created on first use.
 */
package br.com.lorrono.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import br.com.lorrono.android.common.connectivity.NetworkController;
import br.com.lorrono.android.common.connectivity.TelephonyController;
import br.com.lorrono.android.common.connectivity.WifiController;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

public class NetworkStatusUtil {

    /**
     * Coarse network kind returned by isConnectedOnNetwork. NONE covers both no connection and any
     * connected type other than mobile or Wi-Fi.
     */
    public static enum ENetwork {
        GSM, WIFI, NONE
    }

    private static LogManager log;

    /**
     * Builds the logger on first use, so it exists only once an address lookup has failed.
     */
    private static LogManager getLog() {
        if (log == null) {
            log = LogManager.getLogger(NetworkStatusUtil.class);
        }
        return log;
    }

    /**
     * Obter o IP do equipamento.
     *
     * @param context
     * @return
     */
    public static String getLocalIpAddress(Context context) {
        return getLocalIpAddress(context, null);
    }

    /**
     * Limits the lookup to the cellular interface names, so a Wi-Fi address is never returned here
     * even while Wi-Fi is active.
     */
    public static String getLocalIpAddressGsm(Context context) {
        return getLocalIpAddress(context, new String[]{"rmnet0", "rmnet_data0"});
    }

    /**
     * Returns the first non-loopback IPv4 address on a matching interface. It returns null when
     * nothing matches, when no interface set could be chosen, or when enumeration throws. Passing
     * null lets the current connection pick the interfaces.
     */
    public static String getLocalIpAddress(Context context, String[] interfaceName) {
        try {
            // Sem interfaces pedidas e sem a preferencia de rede, vale o primeiro ip v4 de qualquer interface
            final boolean qualquerInterface = interfaceName == null && !NetworkController.getInstance().isNetPreferenceEnabled();
            // With no names given, the interface set follows the connection type. If neither Wi-Fi
            // nor mobile is connected it stays null and the scan is skipped, so null is returned
            // even when qualquerInterface is true.
            if (interfaceName == null) {
                if (isConnectedWifi(context))
                    interfaceName = new String[]{"wlan0"};
                else if (isConnectedMobile(context)) {
                    interfaceName = new String[]{"rmnet0", "rmnet_data0"};
                }
            }
            if (interfaceName != null) {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Recupera o primeiro ip v4 nao e loopback
                        if ((!inetAddress.isLoopbackAddress()) && (inetAddress.getHostAddress() != null) && (inetAddress.getHostAddress().split("[.]").length == 4)) {
                            //WIFI ou Celular
                            if (qualquerInterface)
                                return inetAddress.getHostAddress();
                                // Preferencia ou interfaces pedidas
                            else if (Arrays.asList(interfaceName).contains(intf.getName())) {
                                // Interfaces are visited in NetworkInterface enumeration order.
                                // When several names are listed, the first enumerated interface
                                // that has an IPv4 address wins, not the first name in the array.
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
            }

        } catch (SocketException ex) {
            // The failure is only logged. The method then falls through and returns null.
            getLog().error(ex.toString(), ex);
        }
        return null;
    }

    /**
     * Recuperar o estado atual da conexão.
     *
     * @param context
     * @return
     */
    public static boolean hasNetworkConnectionOrConnecting(Context context) {
        NetworkInfo ni = getNetworkInfo(context);
        return (ni != null ? ni.isConnectedOrConnecting() : false);
    }

    /**
     * Returns null when the chosen source has no active network or when the connectivity service
     * is unavailable. Every helper below treats null as not connected.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        if (NetworkController.getInstance().isNetPreferenceEnabled()) {
            networkInfo = NetworkController.getInstance().getCurrentNetworkInfo();
        } else {
            ConnectivityManager connManager =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo =
                    (connManager != null ? connManager.getActiveNetworkInfo() : null);
        }
        return networkInfo;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = NetworkStatusUtil.getNetworkInfo(context);
        return (info != null && info.isConnected());
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = NetworkStatusUtil.getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * This requires a completed connection, so a network that is still connecting counts as false
     * here, unlike in hasNetworkConnectionOrConnecting.
     */
    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = NetworkStatusUtil.getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype()));
    }

    /**
     * Always reads NetworkController's current network, even with the net preference off, and does
     * not use context. It joins type and subtype with a dash: "MOBILE" and "LTE" give
     * "MOBILE-LTE". A missing subtype gives just the type, such as "WIFI", and no network info
     * gives "".
     */
    public static String getDescConnectionType(Context context) {
        StringBuilder net = new StringBuilder();
        NetworkInfo ni = NetworkController.getInstance().getCurrentNetworkInfo();
        if (ni != null) {
            if (!StringUtil.isNull(ni.getTypeName()))
                net.append(ni.getTypeName());
            if (!StringUtil.isNull(ni.getSubtypeName())) {
                // The dash is added only when a type name was written first.
                if (net.length() > 0)
                    net.append("-");
                net.append(ni.getSubtypeName());
            }
        }
        return net.toString();
    }

    /**
     * Recuperar se a rede e rapida (Wifi ou rede movel acima de 2G).
     *
     * @param type
     * @param subType
     * @return
     */
    public static boolean isConnectionFast(int type, int subType) {
        // Every branch below reassigns fast, so this initial true never reaches the return.
        boolean fast = true;
        if (type == ConnectivityManager.TYPE_WIFI) {
            fast = true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes are split by rough bandwidth: the slow early ones give false and the
            // faster ones give true. For example, TYPE_MOBILE with NETWORK_TYPE_EDGE yields false
            // and with NETWORK_TYPE_HSPAP yields true. Any subtype not listed falls to default and
            // yields false.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    fast = false;
                    break; // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    fast = false;
                    break; // ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    fast = false;
                    break; // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    fast = true;
                    break; // ~ 400-1000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    fast = true;
                    break; // ~ 600-1400 kbps
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    fast = false;
                    break; // ~ 100 kbps
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    fast = true;
                    break; // ~ 2-14 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    fast = true;
                    break; // ~ 700-1700 kbps
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    fast = true;
                    break; // ~ 1-23 Mbps
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    fast = true;
                    break; // ~ 400-7000 kbps
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    fast = true;
                    break; // ~ 1-2 Mbps
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    fast = true;
                    break; // ~ 5 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    fast = true;
                    break; // ~ 10-20 Mbps
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    fast = false;
                    break;// ~25 kbps
                case TelephonyManager.NETWORK_TYPE_LTE:
                    fast = true;
                    break; // ~ 10+ Mbps
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    fast = false;
                    break;
            }
        } else {
            // Any type other than Wi-Fi or mobile counts as slow.
            fast = false;
        }
        return fast;
    }

    /**
     * Retornar a rede conectada GSM ou Wifi.
     *
     * @param context
     * @return
     */
    public static ENetwork isConnectedOnNetwork(Context context) {
        // Each check calls getNetworkInfo again. Mobile is tested before Wi-Fi.
        if (isConnectedMobile(context))
            return ENetwork.GSM;
        else if (isConnectedWifi(context))
            return ENetwork.WIFI;
        else
            return ENetwork.NONE;
    }

    /**
     * Formats the network kind and its signal strength with a space between them. For example,
     * WIFI with signal 3 gives "WIFI 3". With no connection the signal stays 0, giving "NONE 0".
     */
    public static String getConnectedNetworkInfo(Context context) {
        StringBuffer message = new StringBuffer("");
        ENetwork eNetwork = isConnectedOnNetwork(context);
        int signal = 0;
        if (eNetwork == ENetwork.GSM) {
            signal = TelephonyController.getInstance().getSignalStrength();
        } else if (eNetwork == ENetwork.WIFI) {
            signal = WifiController.getInstance().getSignalStrength();
        }
        System.out.println(new Date());
        return (String.format("%s %s", eNetwork.toString(), signal));
    }

    /**
     * Verificar rede celular (GSM|MOBILE) e rapidez (2G|3G).
     *
     * @param context
     * @return
     */
    public static boolean isConnectedMobileFast(Context context) {
        // Reads the cellular network from NetworkController directly, regardless of which network
        // getNetworkInfo would return or whether the net preference is enabled.
        NetworkInfo info = NetworkController.getInstance().getNetworkInfoCellular();
        return (info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype()));
    }

}
