/*
 * Holds the parameters of a sign-in request: an account, requested scopes, an option map, calling
 * package, tag and sign-in policy. Builder collects the account, scopes, package and tag, then
 * calls the constructor with no options, zero flags and no view. Every field is fixed at
 * construction except the request code, which callers may set later.
 */
package app.auth;

import android.accounts.Account;
import android.view.View;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArraySet;

import com.google.android.gms.signin.SignInOptions;

public final class AuthRequest {
    private final Account account;
    private final Set scopes;
    private final Map options;
    private final View view;
    private final int flags;
    private final String callingPackage;
    private final String tag;
    private final SignInOptions policy;
    private final Set resolvedScopes;
    private Integer requestCode;

    public AuthRequest(Account account, Set scopes, Map options, int flags, View view,
                       String callingPackage, String tag, SignInOptions policy, boolean z) {
        this.account = account;
        // Null scopes become an empty set; otherwise getScopes returns a read-only view of the
        // caller's set, so scopes added later to the same Builder also appear here.
        this.scopes = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
        this.options = options == null ? Collections.emptyMap() : options;
        this.view = view;
        this.flags = flags;
        this.callingPackage = callingPackage;
        this.tag = tag;
        // A null policy falls back to SignInOptions.zaa, the same value a new Builder starts with.
        this.policy = policy == null ? SignInOptions.zaa : policy;
        // The resolved set is a separate copy taken now, so it does not follow later changes to
        // the source set.
        HashSet resolved = new HashSet(this.scopes);
        Iterator it = this.options.values().iterator();
        // Option entries are not supported; any entry ends in an exception.
        if (it.hasNext()) {
            it.next();
            throw null;
        }
        this.resolvedScopes = Collections.unmodifiableSet(resolved);
    }

    public Set getResolvedScopes() {
        return resolvedScopes;
    }

    public final void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }

    public final SignInOptions getPolicy() {
        return policy;
    }

    public final Integer getRequestCode() {
        return requestCode;
    }

    public Account getAccount() {
        return account;
    }

    public final String getTag() {
        return tag;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public Set getScopes() {
        return scopes;
    }

    public Account getAccountOrDefault() {
        // With no account, a new placeholder Account of type "com.google" is built on every call,
        // so repeated calls never return the same instance.
        return account != null ? account : new Account("<<default account>>", "com.google");
    }


    public static final class Builder {

        private SignInOptions policy;

        private Account account;

        private ArraySet scopes;

        private String callingPackage;

        private String tag;

        public final Builder setAccount(Account account) {
            this.account = account;
            return this;
        }

        public final Builder addScopes(Collection collection) {
            // The scope set is created on first use, so a Builder that never calls addScopes
            // passes null and the request ends up with an empty set.
            if (scopes == null) {
                scopes = new ArraySet();
            }
            this.scopes.addAll(collection);

            return this;
        }

        public Builder setCallingPackage(String callingPackage) {
            this.callingPackage = callingPackage;
            return this;
        }

        public AuthRequest build() {
            return new AuthRequest(account, scopes, null, 0,
                    null, callingPackage, tag, policy, false);
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder() {
            this.policy = SignInOptions.zaa;
        }
    }
}
