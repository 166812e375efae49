/*
 * Converts a connection to a JSON object and back. This class handles three common fields: the new
 * charset name, the original charset name and the creator. Subclasses add and read their own keys
 * through two hooks. On write, the common keys go into the map first and the subclass adds its
 * keys after them. On read, the subclass builds the instance from the map, and only then are the
 * common fields set on it.
 */
package com.fr.dp.transfer;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.data.transfer.builder.connection.impl.BaseTransferConnectionManager;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTransferConnectionManager<T extends Connection> extends BaseTransferConnectionManager<T> {

    private static final String FIELD_NEW_CHARSET_NAME = "newCharsetName";
    private static final String FIELD_ORIGIN_CHARSET_NAME = "originalCharsetName";
    private static final String FIELD_CREATOR ="creator";

    @Override
    public String serialize(T connection) {
        Map<String,Object> map=new HashMap<>();
        map.put(FIELD_NEW_CHARSET_NAME, connection.getNewCharsetName());
        map.put(FIELD_ORIGIN_CHARSET_NAME,connection.getOriginalCharsetName());
        map.put(FIELD_CREATOR,connection.getCreator());
        serializeAttr(map,connection);
        return JsonUtil.toJsonString(map);
    }

    /**
     * Subclasses add their own entries to the same map; a key equal to one of the three common
     * names would replace the value put before the call.
     */
    protected abstract void serializeAttr(Map<String,Object> map,T connection);

    @Override
    public  T deserialize(String connectionInfo) {
        Map<String,Object> map=JsonUtil.parseToObject(connectionInfo,new TypeReference<Map<String, Object>>() {});
        // The subclass must return a non-null connection, because the common setters are called on
        // it right after.
        T connection=deserializeAttr(map);
        // A key missing from the JSON gives null, so that field is set to null; a value that is
        // not a string fails the cast.
        connection.setNewCharsetName((String) map.get(FIELD_NEW_CHARSET_NAME));
        connection.setOriginalCharsetName((String) map.get(FIELD_ORIGIN_CHARSET_NAME));
        connection.setCreator((String) map.get(FIELD_CREATOR));
        return connection;
    }

    protected abstract T deserializeAttr(Map<String,Object> map);

}
