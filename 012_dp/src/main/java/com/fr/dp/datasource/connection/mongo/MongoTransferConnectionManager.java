/*
 * Turns the top-level attributes of a MongoDB connection into a string-keyed map, and rebuilds a
 * connection from such a map, for use by the base class. Both methods use the same eight keys. The
 * SSH and SSL parts are neither written nor read here.
 */
package com.fr.dp.datasource.connection.mongo;

import com.fr.data.impl.Connection;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

/**
 * mongo 传输连接管理器
 *
 */
@Component
public class MongoTransferConnectionManager extends AbstractTransferConnectionManager<MongoConnectionConf> {

    /**
     * These map keys are shared by serializeAttr and deserializeAttr, so renaming one changes both
     * the map written and the map expected. A map that lacks a key gives null for that attribute
     * on the way back.
     */
    private static final String FIELD_URLS = "urls";
    private static final String FIELD_READ_PREFERENCE = "readPreference";
    private static final String FIELD_AUTH_METHOD = "authMethod";
    private static final String FIELD_USER_NAME = "userName";
    private static final String FIELD_PASSWORD = "password";
    private static final String FIELD_AUTH_DB_NAME = "authDBName";
    private static final String FIELD_ADJUST_TIME_ZONE = "adjustTimeZone";
    private static final String FIELD_TIME_ZONE = "timeZone";

    @Override
    public Class<? extends Connection> getConnectionClass() {
        return MongoConnectionConf.class;
    }

    @Override
    protected void serializeAttr(Map<String, Object> serializedMap, MongoConnectionConf mongoConnectionConf) {
        serializedMap.put(FIELD_URLS, mongoConnectionConf.getUrls());
        serializedMap.put(FIELD_READ_PREFERENCE, mongoConnectionConf.getReadPreference());
        serializedMap.put(FIELD_AUTH_METHOD, mongoConnectionConf.getAuthMethod());
        serializedMap.put(FIELD_USER_NAME, mongoConnectionConf.getUserName());
        // The password goes in exactly as getPassword returns it, with none of the masking that
        // MongoConnectionProcessor.convertToData applies.
        serializedMap.put(FIELD_PASSWORD, mongoConnectionConf.getPassword());
        serializedMap.put(FIELD_AUTH_DB_NAME, mongoConnectionConf.getAuthDBName());
        serializedMap.put(FIELD_ADJUST_TIME_ZONE, mongoConnectionConf.isAdjustTimeZone());
        serializedMap.put(FIELD_TIME_ZONE, mongoConnectionConf.getTimeZone());
    }

    @Override
    protected MongoConnectionConf deserializeAttr(Map<String, Object> serializedMap) {
        // Starts from a fresh connection, so ssh and ssl keep whatever a new MongoConnectionConf
        // holds.
        MongoConnectionConf mongoConnectionConf = new MongoConnectionConf();
        // Each value is cast back to the type serializeAttr put in, so a map holding another type
        // under a key throws ClassCastException.
        mongoConnectionConf.setUrls((String) serializedMap.get(FIELD_URLS));
        mongoConnectionConf.setReadPreference((String) serializedMap.get(FIELD_READ_PREFERENCE));
        mongoConnectionConf.setAuthMethod((String) serializedMap.get(FIELD_AUTH_METHOD));
        mongoConnectionConf.setUserName((String) serializedMap.get(FIELD_USER_NAME));
        mongoConnectionConf.setPassword((String) serializedMap.get(FIELD_PASSWORD));
        mongoConnectionConf.setAuthDBName((String) serializedMap.get(FIELD_AUTH_DB_NAME));
        mongoConnectionConf.setAdjustTimeZone((Boolean) serializedMap.get(FIELD_ADJUST_TIME_ZONE));
        mongoConnectionConf.setTimeZone((String) serializedMap.get(FIELD_TIME_ZONE));
        return mongoConnectionConf;
    }
}
