package app.auth.client;

import com.google.android.gms.common.ConnectionResult;

import app.vendor.platform.services.common.api.OnConnectionFailedListener;

/**
 * Bridges the public failure listener to BaseClient's listener type; each result is forwarded
 * unchanged.
 */
public final class OnConnectionFailedAdapter implements BaseClient.ConnectionFailedListener {
    public final OnConnectionFailedListener listener;

    public OnConnectionFailedAdapter(OnConnectionFailedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        this.listener.onConnectionFailed(result);
    }
}
