/*
 * When a task fails, reads the device's current Wi-Fi IPv4 address from the system WifiManager,
 * formats it as dotted text and passes it to the owning fragment's showIpAddress.
 */
package app.solmelix;

import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.google.android.gms.tasks.OnFailureListener;

public final class IpAddressFallback implements OnFailureListener {
    public final NetworkInfoFragment owner;

    public IpAddressFallback(NetworkInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception e) {
        WifiManager wm = (WifiManager) owner.k().getApplicationContext().getSystemService("wifi");
        String fallbackIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        owner.showIpAddress(fallbackIp);
    }
}
