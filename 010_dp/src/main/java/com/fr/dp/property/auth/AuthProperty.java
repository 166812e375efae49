/*
 * Holds a data service's authentication settings: a list of candidate auth configurations and the
 * type name of the one in effect. getSelectedAuthConfig picks the list entry whose getType()
 * equals authType, so the list must contain an entry of the chosen type.
 */
package com.fr.dp.property.auth;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;
import com.fr.dp.property.auth.appcode.AppCodeAuthProperty;
import com.fr.dp.property.auth.empty.EmptyAuthProperty;
import com.fr.dp.property.auth.signature.DigestSignatureAuthProperty;
import com.fr.dp.property.exception.PropertyErrorCode;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * @Description: 认证属性
 **/
public class AuthProperty implements Property {

    /**
     * This is a type name compared with each entry's getType(), and it picks the active
     * configuration.
     */
    private final String authType;
    private final List<Property> authConfig;

    public AuthProperty(String authType, List<Property> authConfig) {
        this.authType = authType;
        this.authConfig = authConfig;
    }

    /**
     * Builds a default that holds all three kinds, with authType set to "EmptyAuth". The app code
     * is "AppCode " plus a random UUID, and the signature secret is another random UUID.
     */
    public static AuthProperty ofDefault() {
        EmptyAuthProperty emptyAuthProperty = new EmptyAuthProperty();
        AppCodeAuthProperty appCodeAuthProperty = new AppCodeAuthProperty("AppCode " + UUID.randomUUID());
        DigestSignatureAuthProperty signatureAuthProperty = new DigestSignatureAuthProperty(UUID.randomUUID().toString());

        return new AuthProperty("EmptyAuth", Stream.of((Property) emptyAuthProperty, (Property) appCodeAuthProperty, (Property) signatureAuthProperty).collect(Collectors.toList()));
    }

    /**
     * Returns the first matching entry, so a later entry of the same type is never chosen. No
     * match raises AUTH_CONF_ABSENT_ERROR, and JsonIgnore keeps this derived value out of
     * serialized JSON.
     */
    @JsonIgnore
    public Property getSelectedAuthConfig() {
        return authConfig.stream()
                .filter(c -> authType.equals(c.getType()))
                .findFirst()
                .orElseThrow(() -> FineDPException.asException(PropertyErrorCode.AUTH_CONF_ABSENT_ERROR));
    }

    public List<Property> getAuthConfig() {
        return authConfig;
    }

    public String getAuthType() {
        return authType;
    }

    @Override
    public String getType() {
        return PropertyTypes.Auth.getName();
    }
}
