/*
 * Keeps the process's default network pointed at a preferred Wi-Fi network or at cellular data,
 * and tells app services when that choice or the cellular address changes.
 * configureNetworkPreference switches the Wi-Fi radio on and enables or disables the saved
 * configuration for the given SSID. When the stored preference is on, it also registers one Wi-Fi
 * request and one cellular request with ConnectivityManager. Their callbacks record the live
 * Network objects in networkWifi and networkCellular, and the setOn... helpers read those fields
 * to bind the process and notify listeners. The singleton holds this state, so callbacks
 * registered once keep updating it afterwards.
 */
package br.com.lorrono.android.common.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.notification.NotificationEventManager;
import br.com.lorrono.android.common.service.CommandSenderService;
import br.com.lorrono.android.common.service.HttpServerService;
import br.com.lorrono.android.common.service.KeepAliveService;
import br.com.lorrono.android.common.util.NetworkStatusUtil;

import java.util.List;

public class NetworkController extends AbstractController {

	/**
	 * Single shared controller, created lazily by getInstance; the network callbacks read and
	 * write its fields.
	 */
	private static NetworkController instance;

	//PREFERENCES
	public static String ENABLED_NET_PREFERENCE = "enabled_net_preference";

	/**
	 * Fetched when the field is initialized, so CustomApplication's context must already be
	 * available at the first getInstance call.
	 */
	private ConnectivityManager mConnectivityManager = (ConnectivityManager) CustomApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Each callback is created and requested at most once; the null checks in the configure
	 * methods keep later configureNetworkPreference calls from registering duplicates.
	 */
	private ConnectivityManager.NetworkCallback netCallBackWifi,netCallBackCellular;
	/**
	 * Last local cellular IP seen. Cellular onAvailable compares against it so that
	 * setOnChangeHostCellular runs only when the address differs, and onLost clears it so the next
	 * connection always counts as a change.
	 */
	private String lastGsmHost;
	/**
	 * Stored without quotes, and only updated when Wi-Fi is preferred, so a call with pUseWifi
	 * false keeps the previous SSID.
	 */
	private String wifiDefaultSSID;
	private boolean validWifiNetwork;
	private boolean useWifi;
	/**
	 * Set only when the connected SSID matches wifiDefaultSSID, so isValidWifiNetwork reports the
	 * preferred network rather than any Wi-Fi.
	 */
	private Network networkWifi;
	private Network networkCellular;

	private NetworkController(Context context) {
		super(context);
	}

	public static NetworkController getInstance() {

		if (instance == null) {
			instance = new NetworkController(CustomApplication.getContext());
		}
		return instance;
	}

	/**
	 * Wi-Fi is switched on in both cases before the saved configurations are looked up; the 500 ms
	 * sleep blocks the calling thread while the radio starts.
	 */
	public void configureNetworkPreference(final boolean pUseWifi, final String defaultSSID) throws Exception {

		if(pUseWifi){
			this.wifiDefaultSSID = defaultSSID;
			this.useWifi = true;
		}else{
			useWifi = false;
		}

		if(!WifiController.getInstance().getWifiManager().isWifiEnabled()){
			WifiController.getInstance().setWifiEnabled(true);
			Thread.sleep(500);
		}

		// Only the first saved configuration matching the SSID is touched, and nothing changes
		// when none exists. Enabling passes disableOthers=true, so WifiController also disables
		// every other saved network; when Wi-Fi is not preferred, the radio is switched back off
		// after disabling.
		List<WifiConfiguration> wifiConfiguration = WifiController.getInstance().getWifiConfig(defaultSSID);

		if(wifiConfiguration != null && !wifiConfiguration.isEmpty()){
			if(useWifi){
				WifiController.getInstance().enableNetwork(wifiConfiguration.get(0).networkId,true);
			} else {
				WifiController.getInstance().disableNetwork(wifiConfiguration.get(0).networkId);
				WifiController.getInstance().setWifiEnabled(false);
			}
		}

		// With the preference false or missing, no callbacks are registered, so this controller
		// never changes the process default network.
		if (isNetPreferenceEnabled()) {
			configureWifiNetwork();
			configureCellularNetwork(useWifi);
		}

	}

	private void configureWifiNetwork() {
		try {
			NetworkRequest.Builder builderWifi = new NetworkRequest.Builder();
			builderWifi.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			builderWifi.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			final WifiManager wifiManager = (WifiManager) CustomApplication.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			NetworkRequest nrWifi = builderWifi.build();

			if (netCallBackWifi == null) {
				netCallBackWifi = new ConnectivityManager.NetworkCallback() {

					@Override
					public void onAvailable(Network network) {
						try {
							NetworkInfo info = mConnectivityManager.getNetworkInfo(network);
							// Only CONNECTED networks count. WifiManager reports the SSID in
							// quotes, so "abc" is compared as "\"abc\"". Any other SSID is not
							// recorded and falls back to cellular when a cellular network is
							// known.
							if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
								WifiInfo connectionInfo = wifiManager.getConnectionInfo();
								String ssid = connectionInfo.getSSID();
								if (ssid.equals("\"" + wifiDefaultSSID + "\"")) {
									networkWifi = network;
									setOnWifiDefaultNetwork();
								} else if (networkCellular != null) {
									setOnCellularDefaultNetwork();
								}
								super.onAvailable(network);
							}
						} catch (Exception e) {
							getLog().error("Erro ao executar netCallBackWifi.onAvailable", e);
						}
					}

					@Override
					public void onLost(Network network) {
						try {

							// Only the loss of the recorded preferred Wi-Fi moves the default
							// network; losses of other Wi-Fi networks are otherwise ignored.
							if (networkWifi != null && networkWifi.equals(network)) {
								networkWifi = null;

								if (networkCellular != null) {
									setOnCellularDefaultNetwork();
								} else {
									setOnDisconnectedDefaultNetwork();
								}

							}
							super.onLost(network);
						} catch (Exception e) {
							getLog().error("Erro ao executar netCallBackWifi.onLost", e);
						}
					}
				};
				mConnectivityManager.requestNetwork(nrWifi, netCallBackWifi);
			}
		} catch (Exception e) {
			getLog().error("Erro ao executar configureWifiNetwork", e);
		}
	}

	/**
	 * The callback reads the controller's current useWifi each time it runs, so later changes to
	 * the preference reach this callback.
	 */
	private void configureCellularNetwork(final boolean useWifi) {
		try {
			NetworkRequest.Builder builderCellular = new NetworkRequest.Builder();
			builderCellular.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			builderCellular.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
			NetworkRequest nrCellular = builderCellular.build();
			if (netCallBackCellular == null) {
				netCallBackCellular = new ConnectivityManager.NetworkCallback() {
					@Override
					public void onAvailable(Network network) {
						try {
							NetworkInfo info = mConnectivityManager.getNetworkInfo(network);
							if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
								networkCellular = network;

								// The host check runs before the default is chosen.
								// setOnChangeHostCellular binds the process to the cellular
								// network just stored, so setOnCellularDefaultNetwork then finds
								// the same network and skips its notification. When Wi-Fi is
								// present but not preferred, that cellular binding stays.
								String currentGsmHost = NetworkStatusUtil.getLocalIpAddressGsm(context);
								if ((currentGsmHost != null) && (lastGsmHost == null || !lastGsmHost.equals(currentGsmHost))) {
									lastGsmHost = currentGsmHost;
									setOnChangeHostCellular();
								}
								if (networkWifi == null) {
									setOnCellularDefaultNetwork();
								} else if (NetworkController.this.useWifi) {
									setOnWifiDefaultNetwork();
								}
								super.onAvailable(network);

							}
						} catch (Exception e) {
							getLog().error("Erro ao executar CellularNetwork.onAvailable", e);
						}
					}

					@Override
					public void onLost(Network network) {
						try {
							// Clearing lastGsmHost guarantees the next cellular connection
							// triggers setOnChangeHostCellular. The call here, with
							// networkCellular null, only notifies CommandSenderService and
							// KeepAliveService.
							networkCellular = null;
							lastGsmHost = null;
							setOnChangeHostCellular();

							// Wi-Fi becomes the default only if it is both recorded and preferred;
							// otherwise the process is unbound.
							if (networkWifi != null && NetworkController.this.useWifi) {
								setOnWifiDefaultNetwork();
							} else {
								setOnDisconnectedDefaultNetwork();
							}
							super.onLost(network);
						} catch (Exception e) {
							getLog().error("Erro ao executar CellularNetwork.onLost", e);
						}
					}
				};
				mConnectivityManager.requestNetwork(nrCellular, netCallBackCellular);
			}
		} catch (Exception e) {
			getLog().error("Erro ao executar configureCellularNetwork", e);
		}
	}

	/**
	 * Passing null unbinds the process from any specific network, then a disconnected event is
	 * sent, tagged with this class name.
	 */
	private void setOnDisconnectedDefaultNetwork() {
		mConnectivityManager.setProcessDefaultNetwork(null);
		NotificationEventManager.getInstance().onDisconnected(context, NetworkController.this.getClass().getName());
	}

	/**
	 * networkWifi must be set by the caller. Because of the equality check, repeated callbacks for
	 * the same network notify listeners only once.
	 */
	private void setOnWifiDefaultNetwork() {
		Network current = mConnectivityManager.getProcessDefaultNetwork();
		//EVITA CHAMAR REDE DEFAULT DUPLICADA
		if((current == null) || (!networkWifi.equals(current))) {
			mConnectivityManager.setProcessDefaultNetwork(networkWifi);
			NotificationEventManager.getInstance().onConnected(context, NetworkController.this.getClass().getName());
			notifyServices();
		}
	}

	private void setOnCellularDefaultNetwork() {
		Network current = mConnectivityManager.getProcessDefaultNetwork();
		//EVITA CHAMAR REDE DEFAULT DUPLICADA
		if((current == null) || (!networkCellular.equals(current))) {
			mConnectivityManager.setProcessDefaultNetwork(networkCellular);
			NotificationEventManager.getInstance().onConnected(context, NetworkController.this.getClass().getName());
			notifyServices();
		}
	}

	/**
	 * Whenever the cellular address changes, this rebinds to cellular without comparing to the
	 * current default and notifies the HTTP server service. The other services are notified even
	 * when no cellular network remains.
	 */
	private void setOnChangeHostCellular() {

		if(networkCellular != null) {
			mConnectivityManager.setProcessDefaultNetwork(networkCellular);
			if(HttpServerService.getInstance() != null){
				HttpServerService.getInstance().notifyService();
			}

		}

		notifyServices();

	}

	/**
	 * Each service is reached through its static instance and skipped when that instance is null;
	 * KeepAliveService receives true.
	 */
	private void notifyServices(){

		if(CommandSenderService.getInstance() != null){
			CommandSenderService.getInstance().notifyService();
		}

		if(KeepAliveService.getInstance() != null){
			KeepAliveService.getInstance().notifyService(true);
		}

	}

	public boolean isValidWifiNetwork(){
		return networkWifi != null;
	}

	public boolean hasCellularNetwork(){
		return networkCellular != null;
	}

	@Override
	protected AbstractDBHelper createDBHelper() {
		return AppDBHelper.getInstance(getContext());
	}

	/**
	 * Obtem as informações da rede padrão atual do processo
	 *
	 * @return NetworkInfo informações da rede padrão, ou null se não houver
	 */
	public NetworkInfo getCurrentNetworkInfo(){
		final Network current = mConnectivityManager.getProcessDefaultNetwork();
		return current != null ? mConnectivityManager.getNetworkInfo(current) : null;
	}

	public boolean isNetPreferenceEnabled() {

		// Read from AppConfig on every call, with false as the default for a missing key.
		boolean enabledNetPreference = AppConfig.getInstance(CustomApplication.getContext()).getBoolean(ENABLED_NET_PREFERENCE, false);

		return enabledNetPreference;

	}

	public Network getNetworkCellular() {
		return networkCellular;
	}

	/**
	 * Null when no cellular network is recorded.
	 */
	public NetworkInfo getNetworkInfoCellular() {
		return getNetworkCellular() != null ? mConnectivityManager.getNetworkInfo(getNetworkCellular()) : null;
	}

}
