/*
 * Maps table-type labels like those produced by the catalog queries' CASE output to pg_class
 * relkind letters, building a new mutable map on each call.
 */
package com.fr.dp.datasource.utils;

import java.util.HashMap;

public class PostgreSQLUtils {

    public static HashMap<String, String> getTableTypeToAbbreviation() {
        HashMap<String, String> tableTypeToAbbreviation = new HashMap<>();
        tableTypeToAbbreviation.put("TABLE", "r");
        tableTypeToAbbreviation.put("SYSTEM TABLE", "r");
        tableTypeToAbbreviation.put("PARTITIONED TABLE", "p");
        tableTypeToAbbreviation.put("VIEW", "v");
        return tableTypeToAbbreviation;
    }


}
