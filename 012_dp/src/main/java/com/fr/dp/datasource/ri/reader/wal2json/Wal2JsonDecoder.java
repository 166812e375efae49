/*
 * Builds ordered maps from wal2json change JSON that link each column name to its reported type.
 * One map covers the new-row columns (columnnames, columntypes); the other covers the old key
 * columns held under oldkeys (keynames, keytypes).
 */
package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.ri.reader.wal2json.message.Wal2JsonReplicationMessage;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Wal2JsonDecoder {

    public static Map<String, String> generateCurrentColumnNameToTypeMap(Wal2JsonReplicationMessage message) {
        final JSONObject recordJson = message.getJson();
        return generateNameToTypeMap(recordJson.getJSONArray("columnnames"), recordJson.getJSONArray("columntypes"));
    }


    public static Map<String, String> generateOldColumnNameToTypeMap(Wal2JsonReplicationMessage message) {
        final JSONObject recordJson = message.getJson();
        JSONObject oldkeys = recordJson.getJSONObject("oldkeys");
        return generateNameToTypeMap(oldkeys.getJSONArray("keynames"), oldkeys.getJSONArray("keytypes"));
    }

    /**
     * Pairs names and types by index over the name array's length. LinkedHashMap keeps the
     * message's column order, and a repeated name keeps its first position but takes the later
     * type.
     */
    private static Map<String, String> generateNameToTypeMap(JSONArray columnNames, JSONArray columnTypes) {
        Map<String, String> nameToTypeMap = new LinkedHashMap<>(columnNames.size());
        int len = columnNames.size();

        for (int i = 0; i < len; i++) {
            String columnName = columnNames.getString(i);
            String columnType = columnTypes.getString(i);
            nameToTypeMap.put(columnName, columnType);
        }

        return nameToTypeMap;
    }

}
