/*
 * Fills a job configuration with Doris stream-load settings. These are fixed separators, a null
 * marker, CSV format, an output directory and a label prefix from the table name, then optional
 * quoting and escaping, and finally a load_props map built from those values.
 */
package com.fr.dp.datasource.loader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.DorisDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public class DorisStreamLoadHelper {

    /**
     * Order matters: setExtParams must run before setProps, because setProps copies column_quote
     * and escape_char into load_props only when they are already present.
     */
    public static void setLoadDefaultParams(String connName, Configuration configuration) {
        configuration.set("column_separator", "\\x01");
        configuration.set("row_delimiter", "\\x02");
        configuration.set("NULL_CHAR", "\\N");
        // With table t1 the label prefix becomes t1-.
        configuration.set("label_prefix", configuration.get("table") + "-");
        configuration.set("format", "csv");
        configuration.set("output_dir", "stream_load_http");
        setExtParams(connName, configuration);
        setProps(configuration);
    }

    /**
     * Maps configuration keys to load property names: row_delimiter becomes line_delimiter,
     * column_quote becomes enclose and escape_char becomes escape.
     */
    private static void setProps(Configuration configuration) {
        Map<String, String> props = new HashMap<>();
        props.put("column_separator", configuration.getString("column_separator"));
        props.put("line_delimiter", configuration.getString("row_delimiter"));
        props.put("format", configuration.getString("format"));
        if (configuration.get("column_quote") != null) {
            props.put("enclose", configuration.getString("column_quote"));
        }
        if (configuration.get("escape_char") != null) {
            props.put("escape", configuration.getString("escape_char"));
        }
        configuration.set("load_props", props);
    }

    /**
     * Enables single-quote enclosing with backslash escaping only when the Doris datasource
     * reports enclose support for this connection; a non-Doris datasource raises
     * IllegalArgumentException.
     */
    private static void setExtParams(String connName, Configuration configuration) {
        RdbmsDatasource datasource = DPConnectionPool.getRdbmsConnection(connName).getDatasource();

        if (datasource instanceof DorisDatasource) {
            DorisDatasource starRocksDatasource = (DorisDatasource) datasource;

            if (starRocksDatasource.isStreamLoadSupportEnclose(connName)) {
                configuration.set("column_quote", "'");
                configuration.set("escape_char", "\\");
            }
            return;
        }
        throw new IllegalArgumentException("The database is not doris");
    }
}
