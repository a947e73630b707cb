package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bauermedia.key103.R;

/**
 * Shows the device's network address. Without an outside lookup the Wi-Fi address is shown, as
 * IpAddressFallback does when a lookup fails.
 */
public class NetworkInfoFragment extends AppFragment {

    public TextView ipAddressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_network_info, container, false);
        ipAddressText = (TextView) rootView.findViewById(R.id.txtIpAddress);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        new IpAddressFallback(this).onFailure(new IllegalStateException("No address lookup"));
    }

    /** Shows an address; the page may already be gone when a lookup answers. */
    public final void showIpAddress(String address) {
        if (ipAddressText != null) {
            ipAddressText.setText(address);
        }
    }
}
