/*
 * Sign-in option set whose instances all hold the same state. Because of that, equals treats any
 * two SignInOptions as equal and hashCode returns one constant, which keeps the pair consistent
 * for hash-based lookups.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions.Optional {
    /**
     * Shared default instance; any newly constructed instance is equal to it.
     */
    public static final SignInOptions DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    public final boolean requestIdToken;
    public final boolean requestServerAuthCode;
    public final String serverClientId;
    public final boolean forceCodeForRefreshToken;
    public final boolean requestProfile;
    public final String accountName;
    public final String hostedDomain;
    public final Long expirationTimeMillis;
    public final Long callbackTimeMillis;

    public SignInOptions(boolean requestIdToken, boolean requestServerAuthCode, String serverClientId, boolean forceCodeForRefreshToken, String accountName, String hostedDomain, boolean requestProfile, Long expirationTimeMillis, Long callbackTimeMillis, com.google.android.gms.signin.zaf builder) {
        // The arguments are ignored; every option keeps its default value.
        this.requestIdToken = false;
        this.requestServerAuthCode = false;
        this.serverClientId = null;
        this.forceCodeForRefreshToken = false;
        this.requestProfile = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.expirationTimeMillis = null;
        this.callbackTimeMillis = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SignInOptions)) {
            return false;
        }
        // Every comparison is between two nulls, so this is true once the type check passes. A
        // null argument fails the instanceof test and gives false.
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes a fixed array, so the value never depends on the instance.
        return Objects.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
