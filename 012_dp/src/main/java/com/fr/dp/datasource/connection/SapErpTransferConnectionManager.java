/*
 * Converts SAP RFC connection settings between a SapRfcConnectionConf and a flat string-keyed map,
 * for the transfer handling of its generic base class. serializeAttr copies the nine settings out
 * under the key constants, and deserializeAttr builds a fresh conf from the same keys. The
 * constants are therefore the only link between the two directions and must stay paired.
 * getConnectionClass reports which connection type this manager handles.
 */
package com.fr.dp.datasource.connection;

import com.fr.data.impl.Connection;
import com.fr.dp.transfer.AbstractTransferConnectionManager;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class SapErpTransferConnectionManager extends AbstractTransferConnectionManager<SapRfcConnectionConf> {

    /**
     * serializeAttr and deserializeAttr share these map keys. Renaming one changes both the
     * written layout and the expected layout, so a map written under the old key reads back as
     * null for that setting.
     */
    private static final String FIELD_HOSTNAME = "hostname";
    private static final String FIELD_SYSTEM_NUM = "systemNumber";
    private static final String FIELD_LANG_CODE = "langCode";
    private static final String FIELD_CLIENT_NUMBER = "clientNumber";
    private static final String FIELD_USERNAME = "username";
    private static final String FIELD_PASSWORD = "password";
    private static final String FIELD_POOL_CAPACITY = "poolCapacity";
    private static final String FIELD_PEAK_LIMIT = "peakLimit";
    private static final String FIELD_ROUTE = "route";

    
    public Class<? extends Connection> getConnectionClass() {
        return SapRfcConnectionConf.class;
    }

    
    protected void serializeAttr(Map<String, Object> map, SapRfcConnectionConf connectionConf) {

        map.put(FIELD_HOSTNAME, connectionConf.getHostname());
        map.put(FIELD_SYSTEM_NUM, connectionConf.getSystemNumber());
        map.put(FIELD_LANG_CODE, connectionConf.getLangCode());
        map.put(FIELD_CLIENT_NUMBER, connectionConf.getClientNumber());
        map.put(FIELD_USERNAME, connectionConf.getUsername());
        map.put(FIELD_PASSWORD, connectionConf.getPassword());
        map.put(FIELD_POOL_CAPACITY, connectionConf.getPoolCapacity());
        map.put(FIELD_PEAK_LIMIT, connectionConf.getPeakLimit());
        map.put(FIELD_ROUTE, connectionConf.getRoute());
    }

    
    /**
     * Each value is cast to String, so a non-String value under a key throws ClassCastException. A
     * missing key passes null to the setter.
     */
    protected SapRfcConnectionConf deserializeAttr(Map<String, Object> map) {
        SapRfcConnectionConf connectionConf = new SapRfcConnectionConf();
        connectionConf.setHostname((String) map.get(FIELD_HOSTNAME));
        connectionConf.setSystemNumber((String) map.get(FIELD_SYSTEM_NUM));
        connectionConf.setLangCode((String) map.get(FIELD_LANG_CODE));
        connectionConf.setClientNumber((String) map.get(FIELD_CLIENT_NUMBER));
        connectionConf.setPassword((String) map.get(FIELD_PASSWORD));
        connectionConf.setUsername((String) map.get(FIELD_USERNAME));
        connectionConf.setPoolCapacity((String) map.get(FIELD_POOL_CAPACITY));
        connectionConf.setPeakLimit((String) map.get(FIELD_PEAK_LIMIT));
        connectionConf.setRoute((String) map.get(FIELD_ROUTE));
        return connectionConf;
    }
}
