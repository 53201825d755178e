/*
 * Immutable API options value carrying one optional string, created through Builder, compared and
 * hashed by that string, and turned into a Bundle for passing on.
 */
package app.auth;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;

public class ApiKey implements Api.ApiOptions {
    public static final ApiKey EMPTY = builder().build();
    private final String api;

    private ApiKey(String api) {
        this.api = api;
    }

    public static ApiKey.Builder builder() {
        return new Builder();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApiKey)) {
            return false;
        }
        ApiKey other = (ApiKey) o;
        // Two keys whose strings are both null are equal, and hashCode agrees: ObjectUtil.hash
        // wraps the single value in an array, so a null api hashes to 31.
        return ObjectUtil.equal(api, other.api);
    }

    @Override
    public final int hashCode() {
        return ObjectUtil.hash(api);
    }

    public static class Builder {
        private String name;

        Builder() {
        }

        public ApiKey build() {
            return new ApiKey(name);
        }
    }

    public final Bundle toBundle() {
        Bundle extras = new Bundle();

        // With a null api the returned Bundle is empty rather than holding a null "api" entry.
        if (api != null) {
            extras.putString("api", api);
        }
        return extras;
    }
}
