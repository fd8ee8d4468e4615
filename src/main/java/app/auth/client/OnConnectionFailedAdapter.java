package app.auth.client;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

/**
 * Bridges the public failure listener to BaseGmsClient's listener type; each result is forwarded
 * unchanged.
 */
public final class OnConnectionFailedAdapter implements com.google.android.gms.common.internal.BaseGmsClient.BaseOnConnectionFailedListener {
    public final OnConnectionFailedListener listener;

    public OnConnectionFailedAdapter(OnConnectionFailedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        this.listener.onConnectionFailed(result);
    }
}
