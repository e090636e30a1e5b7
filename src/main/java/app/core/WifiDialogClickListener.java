/*
 * Handles clicks for a list dialog in mode 0 and for the Wi-Fi dialog's neutral button in any
 * other mode. In mode 0, items 0 and 1 check Bluetooth and connect using a BluetoothDeviceScanner
 * built with that index, item 2 opens a Wi-Fi form prefilled from saved preferences, and other
 * items do nothing. The form's connect button uses a WifiConnectListener and its neutral button a
 * new instance of this class in mode 1.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;
import com.google.android.material.textfield.TextInputEditText;

public final class WifiDialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	public final FragmentHost owner;

	public WifiDialogClickListener(FragmentHost fragmentHost, int i) {
		this.mode = i;
		this.owner = fragmentHost;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Fallback port and host used for the form when no saved Wi-Fi endpoint or host is found.
		int defaultPort = 35000;
		String host = "192.168.0.10";
		switch (this.mode) {
			case 0: {
				FragmentHost fragmentHost = this.owner;
				if (i == 0) {
					fragmentHost.checkBluetoothAndConnect(new BluetoothDeviceScanner(fragmentHost, 0));
					return;
				}
				if (i == 1) {
					fragmentHost.checkBluetoothAndConnect(new BluetoothDeviceScanner(fragmentHost, 1));
					return;
				}
				if (i != 2) {
					return;
				}
				// The owner's fragments field holds the ActivityHost that serves as the Context
				// for inflation, preferences and the dialog.
				Context context = (ActivityHost) fragmentHost.fragments;
				View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_obd_wifi, null);
				TextView hostInput = (TextInputEditText) inflate.findViewById(R.id.inputWifiHost);
				TextView portInput = (TextInputEditText) inflate.findViewById(R.id.inputWifiPort);
				SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("obd_prefs", 0);
				String string = sharedPreferences.getString("transport_type", "classic");
				WifiEndpoint lastDevice;
				// Prefill the form only when the last connection was over Wi-Fi
				if (VehicleUtils.parseVehicleType(string) != TransportType.WIFI) {
					lastDevice = null;
				} else {
					String string2 = context.getApplicationContext().getSharedPreferences("obd_prefs", 0).getString("LAST_CONNECTED_DEVICE_MAC", null);
					// A blank saved value is treated as absent before parsing.
					lastDevice = WifiEndpoints.parse(string2 == null || StringUtils.isBlank(string2) ? null : string2);
				}
				if (lastDevice != null) {
					String lastHost = lastDevice.host;
					if (lastHost != null) {
						host = lastHost;
					}
				}
				hostInput.setText(host);
				// The port comes from any parsed endpoint even when its host was null, so a saved
				// port can appear beside the default host.
				portInput.setText(String.valueOf(lastDevice != null ? lastDevice.port : defaultPort));
				AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
				alertDialogBuilder.setTitle(R.string.obd_transport_wifi);
				AlertDialogParams alertDialogParams = (AlertDialogParams) alertDialogBuilder.params;
				// The inflated form goes straight into the params as the dialog's custom view.
				alertDialogParams.customContent = inflate;
				alertDialogBuilder.setPositiveButton(R.string.obd_wifi_connect, new WifiConnectListener(hostInput, portInput, fragmentHost, 1));
				WifiDialogClickListener autoDiscoverListener = new WifiDialogClickListener(fragmentHost, 1);
				// The neutral button is wired on the params directly, loading its label through
				// the params' context.
				alertDialogParams.neutralText = alertDialogParams.context.getText(R.string.obd_wifi_auto_discover);
				alertDialogParams.neutralListener = autoDiscoverListener;
				alertDialogBuilder.setNegativeButton(R.string.action_cancel, null);
				alertDialogBuilder.show();
				return;
			}
			default: {
				FragmentHost fragmentHost2 = this.owner;
				ActivityHost context2 = (ActivityHost) fragmentHost2.fragments;
				// Auto-discover ignores the form: it saves the default host and port as the last
				// Wi-Fi device, then requests a connection with no device given.
				String address = WifiEndpoints.formatAddress(35000, "192.168.0.10");
				TransportType transportType = TransportType.WIFI;
				AppHelpers.saveConnectedDevice(context2, address, transportType);
				Elm327ForegroundService elm327ForegroundService = Elm327ForegroundService.instance;
				ActivityHost context3 = (ActivityHost) fragmentHost2.fragments;
				ObdUtilKt.requestConnect(context3, null, transportType);
				Toast.makeText(context3, R.string.obd_wifi_scanning, 1).show();
				return;
			}
		}
	}
}
