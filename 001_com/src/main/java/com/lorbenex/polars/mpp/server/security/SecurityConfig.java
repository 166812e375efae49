/*
 * The string setter bound to the property splits, trims and upper-cases the names into enum
 * constants, then hands them to the list setter, which stores an unmodifiable copy.
 */
package com.lorbenex.polars.mpp.server.security;

import com.facebook.airlift.configuration.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * How HTTP requests to the server are authenticated: "http-server.authentication.type" lists the
 * types, comma separated. None by default.
 */
public class SecurityConfig {
    public enum AuthenticationType {
        CERTIFICATE,
        KERBEROS,
        JWT
    }

    private List<AuthenticationType> authenticationTypes = Collections.emptyList();

    public List<AuthenticationType> getAuthenticationTypes() {
        return authenticationTypes;
    }

    public SecurityConfig setAuthenticationTypes(List<AuthenticationType> authenticationTypes) {
        // Copying first keeps later changes to the caller's list out of the configuration.
        this.authenticationTypes = Collections.unmodifiableList(new ArrayList<>(authenticationTypes));
        return this;
    }

    @Config("http-server.authentication.type")
    public SecurityConfig setAuthenticationTypes(String types) {
        List<AuthenticationType> parsed = new ArrayList<>();
        if (types != null) {
            // Blank entries are skipped, so "jwt, ,kerberos" gives [JWT, KERBEROS]. Duplicates are
            // kept. A name that is not a constant makes valueOf throw IllegalArgumentException. A
            // null string leaves the list empty.
            for (String type : types.split(",")) {
                if (!type.trim().isEmpty()) {
                    parsed.add(AuthenticationType.valueOf(type.trim().toUpperCase(Locale.ENGLISH)));
                }
            }
        }
        return setAuthenticationTypes(parsed);
    }
}
