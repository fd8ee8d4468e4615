/*
 * A base client for a service interface T. The constructor passes BaseClient the shared
 * ConnectionTracker, AvailabilityChecker.instance, the callbacks wrapped in adapters and the
 * client class name from the settings. It then keeps the account and scopes from the
 * ClientSettings and returns them unchanged from getAccount and getScopes.
 */
package app.auth.client;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import java.util.Set;

import app.tools.core.util.Checks;
import app.vendor.platform.services.common.AvailabilityChecker;
import app.vendor.platform.services.common.api.Api;
import app.vendor.platform.services.common.api.ConnectionCallbacks;

public abstract class ServiceClient<T extends IInterface> extends BaseClient<T> implements Api.Client, ScopeAccessor {
    public final Account account;
    public final Set<Scope> scopes;

    public ServiceClient(Context context, Looper looper, int clientSettingsId, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // both listeners are required; the null checks throw before they get wrapped
        super(context, looper, ConnectionTracker.getInstance(context), AvailabilityChecker.instance, clientSettingsId,
                Checks.checkNotNull(connectionCallbacks) == null ? null : new ConnectionCallbacksAdapter(connectionCallbacks),
                Checks.checkNotNull(connectionFailedListener) == null ? null : new OnConnectionFailedAdapter(connectionFailedListener),
                clientSettings.realClientClassName);
        this.account = clientSettings.getAccount();
        // Uses allScopes, the union of the client's own scopes and every per-API scope set, rather
        // than the client's scopes alone.
        Set<Scope> scopes = clientSettings.allScopes;
        for (Scope scope : scopes) {
            if (!scopes.contains(scope)) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        this.scopes = scopes;
    }

    @Override
    public final Account getAccount() {
        return this.account;
    }

    /**
     * Defers to BaseClient. Unlike the other getters it is not final, so subclasses can raise the
     * minimum.
     */
    @Override
    public int getMinApkVersion() {
        return super.getMinApkVersion();
    }

    @Override
    public final Set<Scope> getScopes() {
        return this.scopes;
    }
}
