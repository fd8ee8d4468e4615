/*
 * Keeps one process-wide ConnectionTracker, created lazily as a ConnectionTrackerImpl, which binds
 * and unbinds service connections identified by a ConnectionKey. A key is built from an action, a
 * package name and a source id. Its equals and hashCode use the same four fields, so two keys
 * built from the same values count as the same connection. unbindService rebuilds such a key, so
 * an unbind can match an earlier bind without keeping the original key object.
 */
package app.auth.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Arrays;

import app.tools.core.util.Checks;

public abstract class ConnectionTracker {
    public static ConnectionTracker instance;
    public static final Object lock;

    /**
     * The only constructor shown sets componentName to null, so toIntent builds an intent from the
     * action with the package set, and toString returns the action.
     */
    protected static final class ConnectionKey {
        public final String action;
        public final ComponentName componentName;
        public final String packageName;
        public final int sourceId;

        public ConnectionKey(String action, String packageName, int sourceId) {
            Checks.checkNotEmpty(action);
            this.action = action;
            Checks.checkNotEmpty(packageName);
            this.packageName = packageName;
            this.componentName = null;
            this.sourceId = sourceId;
        }

        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ConnectionKey)) {
                return false;
            }
            ConnectionKey connectionKey = (ConnectionKey) object;
            if (Checks.equal(this.action, connectionKey.action) && Checks.equal(this.packageName, connectionKey.packageName) && Checks.equal(this.componentName, connectionKey.componentName) && this.sourceId == connectionKey.sourceId) {
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Hashes exactly the fields that equals compares, so equal keys always hash alike.
            // Arrays.hashCode accepts the null componentName.
            return Arrays.hashCode(new Object[]{this.action, this.packageName, this.componentName, Integer.valueOf(this.sourceId)});
        }

        @Override
        public final String toString() {
            return this.action == null ? this.componentName.flattenToString() : this.action;
        }

        public final Intent toIntent() {
            return this.action != null ? new Intent(this.action).setPackage(this.packageName) : new Intent().setComponent(this.componentName);
        }
    }

    static {
        lock = new Object();
    }

    /**
     * The check and the creation both happen under the lock, so concurrent first calls create a
     * single instance. Storing the application context keeps the singleton from holding on to an
     * Activity passed in here.
     */
    public static ConnectionTracker getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ConnectionTrackerImpl(context.getApplicationContext());
            }
        }
        return instance;
    }

    public abstract boolean bind(ConnectionKey connectionKey, ServiceConnection serviceConnection, String executeSource);

    /**
     * Builds a new key. Because keys compare by value, it matches a bind made with the same
     * action, package name and source id.
     */
    public final void unbindService(String action, String packageName, int sourceId, ServiceConnection serviceConnection, String executeSource) {
        unbind(new ConnectionKey(action, packageName, sourceId), serviceConnection, executeSource);
    }

    public abstract void unbind(ConnectionKey connectionKey, ServiceConnection serviceConnection, String executeSource);
}
