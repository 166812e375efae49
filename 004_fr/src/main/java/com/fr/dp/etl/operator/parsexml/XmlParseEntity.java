/*
 * Holds the settings of an XML parse step: the source column to parse, namespace prefixes mapped
 * to URIs, output names mapped to paths, and whether source columns pass through. The constructor
 * reads the configuration entries once, using the key constants.
 */
package com.fr.dp.etl.operator.parsexml;

import com.fr.cert.token.lang.Collections;
import com.fr.dp.etl.operator.ProcessEntity;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlParseEntity implements ProcessEntity {

    /**
     * These are the keys read from each configuration entry: prefix and namespace fill the
     * namespace map, and name and path fill the output map.
     */
    public static final String NAMESPACE_PREFIX_KEY = "prefix";
    public static final String NAMESPACE_URI_KEY = "namespace";
    public static final String X_PATH_KEY = "name";
    public static final String X_PATH_NAME_KEY = "path";

    private final String fieldName;
    private Map<String, String> namespaces;
    private LinkedHashMap<String, String> xPathInfos;
    private final boolean passUnselectedFields;

    public XmlParseEntity(String fieldName, List<Configuration> namespaces, List<Configuration> xPathInfos, boolean passUnselectedFields) {
        this.fieldName = fieldName;
        this.namespaces = new HashMap<>();
        // Namespaces are optional: an empty list leaves the map empty, and a repeated prefix keeps
        // the last URI.
        if (!Collections.isEmpty(namespaces)) {
            for (Configuration conf : namespaces) {
                this.namespaces.put(conf.getString(NAMESPACE_PREFIX_KEY), conf.getString(NAMESPACE_URI_KEY));
            }
        }
        // A LinkedHashMap keeps the configured order, which sets the order of the output columns.
        // A repeated name keeps its first position but takes the last path.
        this.xPathInfos = new LinkedHashMap<>();
        for (Configuration conf : xPathInfos) {
            this.xPathInfos.put(conf.getString(X_PATH_KEY), conf.getString(X_PATH_NAME_KEY));
        }
        this.passUnselectedFields = passUnselectedFields;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public Map<String, String> getNamespaces() {
        return this.namespaces;
    }

    public LinkedHashMap<String, String> getxPathInfos() {
        return this.xPathInfos;
    }

    public boolean isPassUnselectedFields() {
        return this.passUnselectedFields;
    }
}
