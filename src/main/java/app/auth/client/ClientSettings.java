/*
 * Holds the settings a client is built with: an account, its own scopes, per-API scope options, a
 * client name, a client class name and sign-in options. The constructor turns null scopes or
 * options into empty collections. It also works out allScopes once, as the union of the client's
 * scopes and every ApiScopes entry. ClientSettingsBuilder collects values in public fields, and
 * build() passes them to that constructor. ServiceClient later reads the account, allScopes and
 * realClientClassName.
 */
package app.auth.client;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.SignInOptions;
import androidx.collection.ArraySet;

public final class ClientSettings {
    public final Account account;
    public final Map<Api<?>, ApiScopes> apiOptions;
    public final String clientName;
    public final Set<Scope> scopes;
    public Integer clientSessionId;
    /**
     * Union of scopes and each ApiScopes set. For example, scopes {A} with option sets {B} and {A}
     * gives {A, B}. It is computed once and cannot be modified.
     */
    public final Set<Scope> allScopes;
    
    public final String realClientClassName;
    public final SignInOptions signInOptions;

    /**
     * When an entry sits in apiOptions, its scopes must be non-null, because the constructor
     * passes it to HashSet.addAll, which throws on null.
     */
    public static final class ApiScopes {
        public Set<Scope> scopes;
    }

    public static final class ClientSettingsBuilder {
        public Account account;
        public Map<Api<?>, ApiScopes> apiOptions;
        public String clientName;
        public ArraySet<Scope> scopes;
        public View view;
        public String realClientClassName;
        public boolean useDefaultAccount;
        public int gravityOrTheme;
        public SignInOptions signInOptions;
        public ClientSettingsBuilder() {
            gravityOrTheme = 0;
            // Without an explicit value, build() passes SignInOptions.zaa and a gravity of 0.
            signInOptions = SignInOptions.zaa;
        }

        public final ClientSettings build() {
            return new ClientSettings(account, scopes, apiOptions, gravityOrTheme, view, clientName, realClientClassName, signInOptions, useDefaultAccount);
        }
    }
    public ClientSettings(Account account, Set<Scope> scopes, Map<Api<?>, ApiScopes> apiOptions, int gravityForPopup, View popupWindowAnchor, String clientName, String realClientClassName, SignInOptions signInOptions, boolean isSignInClientDisabledFromGms) {
        this.account = account;
        // A null set becomes the shared empty set. A non-null set is only wrapped in a read-only
        // view, so later changes to the caller's set show through this.scopes, but not through
        // allScopes.
        if (scopes == null) {
            scopes = Collections.EMPTY_SET;
        } else {
            scopes = Collections.unmodifiableSet(scopes);
        }
        this.scopes = scopes;
        // A non-null map is stored as given, not wrapped or copied.
        if (apiOptions == null) {
            apiOptions = Collections.EMPTY_MAP;
        }
        this.apiOptions = apiOptions;
        this.clientName = clientName;
        this.realClientClassName = realClientClassName;
        this.signInOptions = signInOptions;
        HashSet hashSet = new HashSet(this.scopes);
        for (ApiScopes apiScopes : this.apiOptions.values()) {
            hashSet.addAll(apiScopes.scopes);
        }
        this.allScopes = Collections.unmodifiableSet(hashSet);
    }

    public final Account getAccount() {
        return this.account;
    }

    public final Integer getClientSessionId() {
        return clientSessionId;
    }

    public final SignInOptions getSignInOptions() {
        return this.signInOptions;
    }
}
