/*
 * Warns when the current SAP HANA user may lack SELECT or TRIGGER on the source tables of a check.
 * doCheck groups the tables by schema and checks each schema in turn. A schema the user owns is
 * skipped, and a user holding both privileges at schema level passes. Otherwise the table-level
 * grants on the tables the user does not own are ORed with the schema-level grants. Each privilege
 * still false adds one message line, and any line turns the result into a WARNING.
 */
package com.fr.dp.datasource.ri.reader.trigger.checker;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class SAPHanaTriggerPrivilegeCheck extends AbstractConnectionCheckExecutor {

    /**
     * These are the privileges every source table needs; the schema-level and table-level status
     * maps end up keyed by exactly these two names.
     */
    private static final Set<String> EXPECTED_SCHEMA_PRIVILEGES = Collections.unmodifiableSet(
            Sets.newHashSet("SELECT", "TRIGGER")
    );

    /**
     * Lists the user's valid effective privileges within one schema; %s receives the escaped
     * schema name.
     */
    private static final String SCHEMA_PRIVILEGE_SQL = "SELECT *\n"
            + "FROM PUBLIC.EFFECTIVE_PRIVILEGES\n"
            + "WHERE USER_NAME = CURRENT_USER\n"
            + "    AND SCHEMA_NAME = '%s'\n"
            + "    AND IS_VALID = 'TRUE'";

    /**
     * Uses the same view restricted to table objects, so each row pairs one table (OBJECT_NAME)
     * with one privilege.
     */
    private static final String GET_TABLE_PRIVILEGES_OF_ONE_SCHEMA = "SELECT *\n"
            + "FROM PUBLIC.EFFECTIVE_PRIVILEGES\n"
            + "WHERE USER_NAME = CURRENT_USER\n"
            + "    AND OBJECT_TYPE = 'TABLE'\n"
            + "    AND SCHEMA_NAME = '%s'\n"
            + "    AND IS_VALID = 'TRUE'";

    /**
     * Names the tables in the schema that the current user owns; these are dropped before the
     * table-level check.
     */
    private static final String GET_CURRENT_USER_OWNED_TABLES = "SELECT OBJECT_NAME AS TABLE_NAME\n"
            + "FROM OWNERSHIP\n"
            + "WHERE SCHEMA_NAME = '%s'\n"
            + "AND OBJECT_TYPE = 'TABLE'\n"
            + "AND OWNER_NAME = CURRENT_USER";

    /**
     * Returns a row only when the current user owns the schema.
     */
    private static final String CURRENT_USER_IS_SCHEMA_OWNER_SQL = "SELECT 1 FROM SCHEMAS "
            + "WHERE SCHEMA_NAME = '%s' "
            + "AND SCHEMA_OWNER = CURRENT_USER";


    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        Set<DBTable> dbTables = parameter.getSourceTableAndColumns().keySet();
        IndependentExecutor executor = new IndependentExecutor(parameter.getConnectionName());

        // Messages from every schema go into one list; an empty list means no table lacked a
        // privilege.
        List<String> messages = checkPrivileges(executor, dbTables);
        if (messages.isEmpty()) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            String message = String.join("\n", messages);
            // Missing privileges are reported as WARNING rather than NOT_PASS, one line per table
            // and privilege, joined with newlines.
            result.setResult(ConnectionCheckResultStatus.WARNING);
            result.setMessage(message);
            result.setReferenceLink("https://docs.vendor.example/doc-view-599.html?source=3");
        }
        return result;
    }

    private List<String> checkPrivileges(IndependentExecutor executor, Set<DBTable> dbTables) {
        List<String> messages = new ArrayList<>();
        // Grouping by schema means the ownership and privilege queries run once per schema,
        // however many of its tables were selected.
        Map<String, List<DBTable>> schemaTables = dbTables.stream().collect(Collectors.groupingBy(DBTable::getSchemaName));
        for (Map.Entry<String, List<DBTable>> entry : schemaTables.entrySet()) {
            String schemaName = entry.getKey();
            List<DBTable> tablesOfOneSchema = entry.getValue();
            // A fresh HashSet is passed because filterOutCurrentUserOwnedTables removes entries
            // from it, which leaves the parameter's key set untouched.
            checkForOneSchema(executor, schemaName, new HashSet<>(tablesOfOneSchema), messages);
        }
        return messages;
    }

    private void checkForOneSchema(IndependentExecutor executor, String schemaName, Set<DBTable> tables, List<String> messages) {
        if (isCurrentUserOwnerOfSchema(executor, schemaName)) {
            // 如果当前用户的该Schema的owner，则权限一定具有所有（无论是schema还是table级的）权限
            return;
        }
        Map<String, Boolean> schemaPrivilegeMap = userHasRequiredPrivilegeOnSchema(executor, schemaName);
        // ANDs the two flags, so the result is true only when both SELECT and TRIGGER were found
        // for the schema. For example, SELECT=true and TRIGGER=false gives false and sends the
        // schema's tables to the table-level check.
        Boolean userHasRequiredPrivilegeOnSchema = schemaPrivilegeMap.values().stream().reduce(Boolean::logicalAnd).orElse(false);
        if (!userHasRequiredPrivilegeOnSchema) {
            Map<DBTable, Map<String, Boolean>> tablePrivilegesMap = userHasRequiredPrivilegeOnTables(executor, schemaName, tables);
            // A privilege counts as held when it is granted on the table or on the schema. merge
            // with logicalOr keeps true from either side and adds any key a table map lacked, so
            // every table map ends with both SELECT and TRIGGER.
            tablePrivilegesMap.forEach((dbTable, privilegeMap) -> schemaPrivilegeMap.forEach(
                    (privilege, granted) -> privilegeMap.merge(privilege, granted, Boolean::logicalOr)));

            for (Map.Entry<DBTable, Map<String, Boolean>> dbTableMapEntry : tablePrivilegesMap.entrySet()) {
                DBTable table = dbTableMapEntry.getKey();
                Map<String, Boolean> privilegeStatus = dbTableMapEntry.getValue();
                schemaPrivilegeMap.forEach((privilege, granted) -> privilegeStatus.merge(privilege, granted, Boolean::logicalOr));

                for (Map.Entry<String, Boolean> privsEntry : privilegeStatus.entrySet()) {
                    String privilegeName = privsEntry.getKey();
                    Boolean status = privsEntry.getValue();
                    // Worked case: the schema grants only SELECT and table T has no table-level
                    // grant, so T's map is SELECT=true, TRIGGER=false, and one line naming T's
                    // full name and TRIGGER is added.
                    if (!status) {
                        messages.add(String.format("当前用户对表 %s 可能缺少 %s 权限，请授予相关权限，可以查看帮助文档了解更多关于权限的说明。",
                                table.getFullName(), privilegeName));
                    }
                }
            }
        }
    }

    @Nonnull
    private Map<String, Boolean> userHasRequiredPrivilegeOnSchema(IndependentExecutor executor, String schemaName) {
        String checkSchemaPrivilegeSql = String.format(SCHEMA_PRIVILEGE_SQL, escapeSqlLiteral(schemaName));
        try {
            Map<String, Boolean> schemaPrivilegeStatus = new HashMap<>();
            // Every expected privilege starts as false, so the map always holds both keys even
            // when the query returns no rows.
            EXPECTED_SCHEMA_PRIVILEGES.forEach(privilege -> schemaPrivilegeStatus.put(privilege, false));

            executor.queryResult(checkSchemaPrivilegeSql,
                                 resultSet -> {
                                     while (resultSet.next()) {
                                         String privilege = resultSet.getString("PRIVILEGE");
                                         // Privileges other than SELECT and TRIGGER are ignored,
                                         // and a repeated row only sets true again.
                                         if (EXPECTED_SCHEMA_PRIVILEGES.contains(privilege)) {
                                             schemaPrivilegeStatus.put(privilege, true);
                                         }
                                     }
                                     return false;
                                 },
                                 false);
            return schemaPrivilegeStatus;
        } catch (Exception e) {
            // rethrow throws e unchanged even when it is checked; the return after it is never
            // reached and only satisfies the compiler.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    @Nonnull
    private Map<DBTable, Map<String, Boolean>> userHasRequiredPrivilegeOnTables(IndependentExecutor executor, String schemaName,
                                                                                Set<DBTable> tables) {
        // This must run before the map is built: owned tables leave the set, so they get no entry
        // and never produce a message.
        filterOutCurrentUserOwnedTables(executor, schemaName, tables);

        String sql = String.format(GET_TABLE_PRIVILEGES_OF_ONE_SCHEMA, escapeSqlLiteral(schemaName));
        try {
            // Each remaining table starts with an empty map; a privilege that stays absent is
            // later filled with the schema-level value by the caller's merge.
            Map<DBTable, Map<String, Boolean>> tablePrivilegesMap = tables.stream()
                    .collect(Collectors.toMap(
                                     t -> t,
                                     t -> new HashMap<>()
                             )
                    );

            return executor.queryResult(sql,
                    resultSet -> {
                        while (resultSet.next()) {
                            String tableName = resultSet.getString("OBJECT_NAME");
                            String privilege = resultSet.getString("PRIVILEGE");
                            DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);
                            // Rows for tables outside the remaining set, owned ones included, are
                            // skipped, so the get below always finds a map.
                            if (tables.contains(dbTable) && EXPECTED_SCHEMA_PRIVILEGES.contains(privilege)) {
                                Map<String, Boolean> privilegeMap = tablePrivilegesMap.get(dbTable);
                                privilegeMap.put(privilege, true);
                            }

                        }
                        return tablePrivilegesMap;
                    },
                    false);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    private void filterOutCurrentUserOwnedTables(IndependentExecutor executor, String schemaName,
            Set<DBTable> tables) {
        String sql = String.format(GET_CURRENT_USER_OWNED_TABLES, escapeSqlLiteral(schemaName));
        try {
            executor.queryResult(sql,
                    resultSet -> {
                        while (resultSet.next()) {
                            String tableName = resultSet.getString("TABLE_NAME");
                            DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);
                            // Removal acts on the per-schema copy that was passed in.
                            tables.remove(dbTable);
                        }
                        return null;
                    },
                    false);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    private boolean isCurrentUserOwnerOfSchema(IndependentExecutor executor, String schemaName) {
        try {
            String sql = String.format(CURRENT_USER_IS_SCHEMA_OWNER_SQL, escapeSqlLiteral(schemaName));
            // Any row means ownership; ResultSet::next turns the first row into true.
            return (boolean) executor.queryResult(sql, ResultSet::next, false);
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return false;
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        // A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public String getCheckIdentifier() {
        return "SAP_HANA_TRIGGER_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_User_Has_Trigger_Privilege";
    }

    @Override
    public List<CheckType> getCheckTypes() {
        // Declared as a backend-only check.
        return Collections.singletonList(CheckType.BACKEND);
    }
}
