/*
 * Handles Connect on the Wi-Fi dialog: the host and port text are trimmed, joined and parsed into
 * an endpoint. A parse failure shows a not-found toast and stops. Otherwise the normalized
 * host:port is saved as the connected Wi-Fi device, a connect is requested for it, and a
 * connecting toast shows.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.app.R;

/** "Connect" of the Wi-Fi form: the typed host and port become the saved Wi-Fi device and the service connects to it. */
public final class WifiConnectListener implements DialogInterface.OnClickListener {
    public final TextView hostInput;
    public final TextView portInput;
    public final FragmentHost host;
    public final int kind;

    public WifiConnectListener(TextView hostInput, TextView portInput, FragmentHost host, int kind) {
        this.hostInput = hostInput;
        this.portInput = portInput;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = (ActivityHost) host.fragments;
        String hostText = String.valueOf(hostInput.getText()).trim();
        String portText = String.valueOf(portInput.getText()).trim();
        WifiEndpoint endpoint = WifiEndpoints.parse(portText.isEmpty() ? hostText : hostText + ":" + portText);
        if (endpoint == null) {
            Toast.makeText(context, R.string.obd_wifi_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        String address = WifiEndpoints.formatAddress(endpoint.port, endpoint.host);
        AppHelpers.saveConnectedDevice(context, address, TransportType.WIFI);
        ObdUtilKt.requestConnect(context, address, TransportType.WIFI);
        Toast.makeText(context, R.string.obd_connecting, Toast.LENGTH_SHORT).show();
    }
}
