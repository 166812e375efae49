/*
 * Finds selected source columns whose Oracle types LogMiner does not support and reports them per
 * table. doCheck walks each table's JSON column list, skips columns flagged invalid or deleted,
 * and collects name(type) entries for unsupported types into a map keyed by table. If any are
 * found, each table becomes one line from a localized template, and those lines are joined into a
 * second localized template and returned as not pass. Otherwise a pass result is returned.
 */
package com.fr.dp.datasource.ri.reader.check;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.collections4.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OracleColumnTypesCheck extends AbstractConnectionCheckExecutor {

    /**
     * Type names are matched in upper case against this fixed, unmodifiable set, which is
     * reachable through the static isLogMinerNotSupportedType without an instance.
     */
    public static final Set<String> LOG_MINER_NOT_SUPPORTED_TYPE_NAMES = Collections.unmodifiableSet(
            Sets.newHashSet("BFILE", "LONG", "LONG RAW", "RAW", "BLOB", "CLOB", "NCLOB"));

    @SuppressWarnings("RedundantThrows")
    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        Map<DBTable, JSONArray> sourceTableAndColumns = parameter.getSourceTableAndColumns();

        Map<DBTable, List<String>> containsNotSupportTypeTables = new HashMap<>();
        for (Map.Entry<DBTable, JSONArray> entry : sourceTableAndColumns.entrySet()) {
            DBTable dbTable = entry.getKey();
            JSONArray columns = entry.getValue();

            for (int i = 0; i < columns.size(); i++) {
                JSONObject column = JSONObject.mapFrom(columns.get(i));
                String columnName = column.getString("name");
                String typeName = column.getString("typeName");
                // A column flagged invalid or deleted is not synced, so its type does not matter;
                // a missing flag defaults to false.
                boolean notSync = column.getObjectBoolean("invalid", false) || column.getObjectBoolean("deleted", false);
                if (isLogMinerNotSupportedType(typeName) && !notSync) {
                    List<String> columnNames = containsNotSupportTypeTables
                            .computeIfAbsent(dbTable, k -> new ArrayList<>());
                    columnNames.add(String.format("%s(%s)", columnName, typeName));
                }
            }
        }

        if (MapUtils.isNotEmpty(containsNotSupportTypeTables)) {
            String tipsTemplate =
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Column_Type_Not_Supported_Tip_template");
            List<String> tableMessages = new ArrayList<>();

            for (Map.Entry<DBTable, List<String>> dbTableListEntry : containsNotSupportTypeTables.entrySet()) {
                DBTable dbTable = dbTableListEntry.getKey();
                List<String> columnNames = dbTableListEntry.getValue();
                // The template gets the table's full name and its column list; for example,
                // columns DOC(BLOB) and MEMO(CLOB) become a newline, DOC(BLOB), a newline, then
                // MEMO(CLOB).
                tableMessages.add(String.format(tipsTemplate, dbTable.getFullName(), joinStringsByNewLineWithPrefixNewLine(columnNames)));
            }

            String message = String.format(InterProviderFactory.getProvider().getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Column_Type_Not_Supported"), joinStringsByNewLineWithPrefixNewLine(tableMessages));
            ConnectionCheckExecutorResult connectionCheckExecutorResult = new ConnectionCheckExecutorResult();
            connectionCheckExecutorResult.setMessage(message);
            connectionCheckExecutorResult.setResult(ConnectionCheckResultStatus.NOT_PASS);
            return connectionCheckExecutorResult;
        }

        return ConnectionCheckExecutorResult.createPassResult();
    }

    public static boolean isLogMinerNotSupportedType(String typeName) {
        // Upper-casing makes the lookup case-insensitive, so blob and long raw match BLOB and LONG
        // RAW.
        return LOG_MINER_NOT_SUPPORTED_TYPE_NAMES.contains(typeName.toUpperCase());
    }

    private String joinStringsByNewLineWithPrefixNewLine(List<String> strings) {
        // The leading newline puts the first item on its own line after the template's lead text;
        // an empty list yields just the newline.
        return "\n" + String.join("\n", strings);
    }

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_COLUMN_TYPES_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Oracle_Column_Types_Check";
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.BACKEND);
    }
}
