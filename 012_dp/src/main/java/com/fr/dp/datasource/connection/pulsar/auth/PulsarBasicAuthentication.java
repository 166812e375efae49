/*
 * Gives a Pulsar client basic authentication. The user name and the encrypted password sit in Conf
 * holders that default to empty strings. auth writes the plugin class name and a JSON parameter
 * string into the client builder's map, and toAuthString builds that string, decrypting the
 * password on each call.
 */
package com.fr.dp.datasource.connection.pulsar.auth;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pulsar basic authentication (user name and password). The password is kept encrypted and
 * decrypted only for the client.
 */
public class PulsarBasicAuthentication extends PulsarAuthentication {

    private static final long serialVersionUID = 1L;

    private static final String ENCRYPT_TYPE = "symmetric";

    /**
     * The Pulsar client loads the plugin by this class name, given under authPluginClassName.
     */
    private static final String BASIC_AUTH_PLUGIN = "org.apache.pulsar.client.impl.auth.AuthenticationBasic";

    private final Conf<String> username = Holders.simple("");

    private final Conf<String> password = Holders.simple("");

    /**
     * Leaves both holders at their empty-string defaults.
     */
    public PulsarBasicAuthentication() {
    }

    public PulsarBasicAuthentication(String username, String password) {
        this.username.set(username);
        this.password.set(password);
    }

    public String getUsername() {
        return username.get();
    }

    /**
     * The encrypted password.
     */
    public String getPassword() {
        return password.get();
    }

    /**
     * The parameters of the basic authentication plugin: {"userId": ..., "password": ...}.
     */
    public String toAuthString() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", getUsername());
        // The password is decrypted here on every call and kept only in the map being built.
        params.put("password", EncryptUtil.decrypt(getPassword(), ENCRYPT_TYPE));
        // Gives for example {"userId":"u1","password":"p1"}; a HashMap keeps no fixed order, so
        // the keys may appear in either order.
        return JsonUtil.toJsonString(params);
    }

    @Override
    public void auth(Map<String, Object> clientBuilderConfMap) {
        // Map.put replaces any values already stored under these two keys.
        clientBuilderConfMap.put("authPluginClassName", BASIC_AUTH_PLUGIN);
        clientBuilderConfMap.put("authParams", toAuthString());
    }

    @Override
    public PulsarAuthType getType() {
        return PulsarAuthType.BASIC;
    }
}
