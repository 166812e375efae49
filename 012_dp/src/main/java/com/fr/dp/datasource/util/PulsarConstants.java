/*
 * Names the Pulsar message fields exposed as columns, the subscription names for preview and read,
 * and the allowed TLS protocols and cipher suites. The static blocks fill the column list and both
 * sets once, when the class loads.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PulsarConstants {

    public static final String TOPIC = "topic";
    public static final String KEY = "key";
    public static final String PUBLISH_TIME = "publishTime";
    /**
     * The message data column is exposed under the name value.
     */
    public static final String DATA = "value";
    public static final int RECEIVE_TIMEOUT = 1;

    public static class SubscriptionName {

        public static final String PREVIEW = "FDL-PREVIEW";
        public static final String READ = "FDL-READ";

    }

    /**
     * This is a public mutable list. Its order is key, topic, publishTime, value, with publishTime
     * as a BIGINT long and the rest as VARCHAR(255) strings.
     */
    public static final List<DialectMetaColumn> pulsarMetaColumns = new ArrayList<>();

    static {
        pulsarMetaColumns.add(DialectMetaColumn.of(KEY, Types.VARCHAR, "VARCHAR", "", 255, 0, "string"));
        pulsarMetaColumns.add(DialectMetaColumn.of(TOPIC, Types.VARCHAR, "VARCHAR", "", 255, 0, "string"));
        pulsarMetaColumns.add(DialectMetaColumn.of(PUBLISH_TIME, Types.BIGINT, "LONG", "", 255, 0, "long"));
        pulsarMetaColumns.add(DialectMetaColumn.of(DATA, Types.VARCHAR, "VARCHAR", "", 255, 0, "string"));
    }

    public static final Set<String> PROTOCOLS;
    public static final Set<String> CIPHERS;

    static {
        // Only TLSv1.2 is allowed, with four ECDHE AES-GCM suites over RSA and ECDSA keys.
        PROTOCOLS = new HashSet<>();
        CIPHERS = new HashSet<>();

        // TLS1.2
        PROTOCOLS.add("TLSv1.2");

        // 允许使用的加密套件
        CIPHERS.add("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");

        CIPHERS.add("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384");

        CIPHERS.add("TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256");
        CIPHERS.add("TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384");

    }

}
