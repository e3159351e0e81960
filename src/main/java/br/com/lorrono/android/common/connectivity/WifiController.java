/*
 * Wraps WifiManager for the shared controller. It reads Wi-Fi state and signal, looks up saved
 * configurations by id or by SSID, and adds, enables, disables or removes networks. enableNetwork
 * with disableOthers also walks the saved list through disableNetworksMinus to disable every other
 * saved network. addNetwork adds, saves and enables a configuration and folds the three results
 * into one code. addEnterpriseWifiNetwork builds a PEAP configuration from a user and password.
 */
package br.com.lorrono.android.common.connectivity;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.NetworkStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiController extends AbstractController {

    public static final String UPDATE_WIFI_CREDENTIALS_FROM_SERVER = "update_wifi_credentials_from_server";

    public static final String WIFI_SSID_NETWORK_KEY_CONFIG = "wifi_ssid_network";
    public static final String WIFI_USER_NETWORK_KEY_CONFIG = "wifi_user_network";
    public static final String WIFI_PASS_NETWORK_KEY_CONFIG = "wifi_pass_network";

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static WifiController instance;

    private WifiManager wifiManager = null;

    private WifiController(Context context){
        super(context);

        wifiManager = (WifiManager) CustomApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiController getInstance() {
        if (instance == null) {
            instance = new WifiController(CustomApplication.getContext());
        }
        return instance;
    }

    /**
     * Altera valor do estado de conexão da rede WIFI
     *
     * @param wifiEnabled
     *
     * @return boolean alteração OK
     */
    public boolean setWifiEnabled(final boolean wifiEnabled) {
    	
    	// The radio switches asynchronously, so getWifiState can still report an intermediate
    	// state right after this returns.
    	return wifiManager.setWifiEnabled(wifiEnabled);
        
    }

    /**
     * Obtém valor de estado de conexão da rede WIFI
     *
     * @return int estado de conexão da rede WIFI
     *            public static final int WIFI_STATE_DISABLING   = 0;
     *            public static final int WIFI_STATE_DISABLED    = 1;
     *            public static final int WIFI_STATE_ENABLING    = 2;
     *            public static final int WIFI_STATE_ENABLED     = 3;
     *            public static final int WIFI_STATE_UNKNOWN     = 4;
     */
    public int getWifiState() {
        
    	return wifiManager.getWifiState();
        
    }
    

    /**
     * Obtem uma descrição do estado de conexão da rede WIFI
     *
     * @return String descrição do estado obtido por getWifiState
     */
    public String getStateWifiDescripion() {
        // Any state code outside the four listed cases maps to the wifi_unknown string.
        int state = getWifiState();

        final String description;
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLING:
                description = getContext().getResources().getString(R.string.wifi_disabling);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                description = getContext().getResources().getString(R.string.wifi_disabled);
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                description = getContext().getResources().getString(R.string.wifi_enabling);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                description = getContext().getResources().getString(R.string.wifi_enabled);
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
            default:
                description = getContext().getResources().getString(R.string.wifi_unknown);
                break;
        }
        return description;
    }

    public boolean disableNetwork(final int networkId) {
        final boolean disableNetwork = wifiManager.disableNetwork(networkId);
        return disableNetwork;
    }

    /**
     * The returned value reflects only WifiManager's enable call. When disableOthers is true,
     * disableNetworksMinus additionally disables each other saved configuration one by one and
     * logs each result.
     */
    public boolean enableNetwork(final int networkId, boolean disableOthers){

    	final boolean enableNetwork;

        enableNetwork = wifiManager.enableNetwork(networkId,disableOthers);

        if(disableOthers){
            disableNetworksMinus(networkId);
        }

        return enableNetwork;

    }

    /**
     * Obtem a intensidade do sinal WIFI
     *
     * @return int intensidade da potência do sinal
     */
    public int getSignalStrength() {

    	// Returns 0 when Wi-Fi is off or not connected. Otherwise calculateSignalLevel with 100
    	// levels maps the RSSI to 0..99, so a very weak connected signal can also read 0.
    	return wifiManager.isWifiEnabled() && NetworkStatusUtil.isConnectedWifi(context) ? WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 100): 0;

    }

    /**
     * Linear scan of the saved configurations. Returns null when the list is unavailable or no id
     * matches.
     */
    public WifiConfiguration getWifiConfig(final int networkId) {
        final List<WifiConfiguration> listc = wifiManager.getConfiguredNetworks();
        if (listc != null) {
            for (final WifiConfiguration w : listc) {
                if (w.networkId == networkId) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Never returns null; the list is empty when nothing matches or no saved list is available.
     */
    public List<WifiConfiguration> getWifiConfig(final String ssid) {
        final List<WifiConfiguration> listResult = new ArrayList<WifiConfiguration>();
        final List<WifiConfiguration> listc = wifiManager.getConfiguredNetworks();
        if (listc != null) {
            for (final WifiConfiguration w : listc) {
                // Saved SSIDs carry surrounding quotes, so the bare ssid is wrapped before a
                // case-insensitive compare; for example, "abc" matches "\"ABC\"".
                if (w.SSID.equalsIgnoreCase("\"" + ssid + "\"")) {
                    listResult.add(w);
                }
            }
        }
        return listResult;
    }

    public int addNetwork(final WifiConfiguration wifiConfiguration) {

        int res;
        boolean e = false;
        boolean s = false;

        // Adiciona
        res = wifiManager.addNetwork(wifiConfiguration);
        // Salva configuração.
        s = wifiManager.saveConfiguration();
        // Disponibiliza rede para uso.
        e = enableNetwork(res, false);
        

        // The checks run in this order, so the first failure decides the code: the new id on
        // success, -1 when adding failed, -2 when saving failed, and -3 when enabling failed. Save
        // and enable still run after a failed add, using id -1. Trace: add returns 7, save
        // succeeds and enable fails, so the result is -3.
        if (res != -1 && s && e) {
        	getLog().info(String.format("Rede wifi %s inclu\u00edda com sucesso. Res: %s", wifiConfiguration.SSID, res));
        }
        else if (res == -1) {
        	getLog().error(String.format("Falha na inclus\u00e3o na rede wifi %s. Res: %s", wifiConfiguration.SSID, res));
        }
        else if (!s) {
        	getLog().error(String.format("Falha ao salvar rede wifi %s. Res: %s", wifiConfiguration.SSID, res));
            res = -2;
        }
        else if (!e) {
        	getLog().error(String.format("Falha ao habilitar rede wifi %s. Res: %s", wifiConfiguration.SSID, res));
            res = -3;
        }
        else {
            res = -1;
        }

        return res;
    }

    public boolean removeNetwork(int networkid) {
    	
        final boolean removeNetwork = wifiManager.removeNetwork(networkid);
        
        return removeNetwork;
    }

    /**
     * Builds a hidden-SSID enterprise configuration for WPA and RSN, using PEAP with no phase-2
     * method. The ssid is stored exactly as given, without the quotes that getWifiConfig adds when
     * searching. The result is true when addNetwork returns an id of 0 or more. Unlike addNetwork
     * above, the configuration is neither saved nor enabled here.
     */
    public boolean addEnterpriseWifiNetwork(final String ssid, final String user, final String pass) {
        boolean res = true;
        // Sets up the configuration object.
        final WifiConfiguration wifiNetwork = new WifiConfiguration();
        wifiNetwork.SSID = ssid;
        wifiNetwork.priority = 1;
        wifiNetwork.hiddenSSID = true;
        wifiNetwork.status = WifiConfiguration.Status.ENABLED;
        wifiNetwork.allowedKeyManagement.clear();
        wifiNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        wifiNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        wifiNetwork.allowedGroupCiphers.clear();
        wifiNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiNetwork.allowedPairwiseCiphers.clear();
        wifiNetwork.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiNetwork.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiNetwork.allowedProtocols.clear();
        wifiNetwork.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiNetwork.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        final WifiEnterpriseConfig wifiEnterpriseConfig = new WifiEnterpriseConfig();
        wifiEnterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        wifiEnterpriseConfig.setIdentity(user);
        wifiEnterpriseConfig.setPassword(pass);
        wifiEnterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
        wifiNetwork.enterpriseConfig = wifiEnterpriseConfig;
        // Campo oculto, definido por reflexão
        try {
            // The field is looked up by reflection. If it is absent, the exception is printed and
            // the network is still added.
            WifiConfiguration.class.getField("autoJoinBSSID").set(wifiNetwork, "any");
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final int networkid = wifiManager.addNetwork(wifiNetwork);
        res = networkid >= 0;
        return res;
    }

    /**
     * Disables every saved configuration except networkId, logging success or failure for each; a
     * null list does nothing.
     */
    public void disableNetworksMinus(final int networkId) {
        final List<WifiConfiguration> listc = wifiManager.getConfiguredNetworks();
        boolean b = false;
        String msg = "";

        if (listc != null) {
            for (final WifiConfiguration w : listc) {
                if (w.networkId != networkId) {
                    b = disableNetwork(w.networkId);

                    msg = "disableNetworksMinus - Rede %s %s";
                    if(b){
                        msg = String.format(msg, w.SSID, "desabilitada com sucesso.");
                    }else{
                        msg = String.format(msg, w.SSID, "n\u00e3o foi desabilitada.");
                    }

                    getLog().info(msg);
                }
            }
        }
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    /**
     * Lets NetworkController query and switch the radio directly, for example through
     * isWifiEnabled.
     */
    public WifiManager getWifiManager() {
        return wifiManager;
    }
}
