/*
 * Supplies SAP JCo with connection properties for named destinations, using one static map shared
 * by all instances. Callers register properties with addDestProperties before JCo looks a
 * destination up, and remove them with removeProperties. Events are not supported.
 */
package com.fr.dp.datasource.ds.jco3;

import com.fr.dp.util.StringUtils;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class FDLDestinationDataProvider implements DestinationDataProvider {
    public static final String FDL_SAP_SEPARATOR = ".";

    /**
     * The concurrent map lets destinations be registered and looked up from different threads.
     */
    private static final Map<String, Properties> PROVIDER = new ConcurrentHashMap<String, Properties>();

    @Override
    public Properties getDestinationProperties(String destName) {
        // An empty name, or no registered destinations at all, throws. An unknown name while other
        // destinations exist returns null.
        if (StringUtils.isEmpty(destName)) {
            throw new IllegalArgumentException("Destination name is empty");
        }
        if (PROVIDER.isEmpty()) {
            throw new IllegalArgumentException("Destination provider is empty");
        }
        return PROVIDER.get(destName);
    }

    @Override
    public boolean supportsEvents() {
        return false;
    }

    @Override
    public void setDestinationDataEventListener(DestinationDataEventListener destinationDataEventListener) {
        throw new UnsupportedOperationException();
    }

    public static void addDestProperties(String destName, Properties props) {
        PROVIDER.put(destName, props);
    }

    public static void removeProperties(String destName) {
        PROVIDER.remove(destName);
    }
}
