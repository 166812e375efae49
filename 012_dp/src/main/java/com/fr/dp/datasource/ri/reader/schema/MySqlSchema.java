/*
 * Builds a MySQL relational schema from two table lists, registering column indexes for the first
 * and table definitions for the second, and applies DDL text to it through an ANTLR MySQL parser.
 * parseTables clears the parser's change set, sets the given database as current schema, parses
 * the statement against tables() and returns tables(). A separate map links numeric table
 * identifiers to TableIds.
 */
package com.fr.dp.datasource.ri.reader.schema;

import com.fr.dp.datasource.ri.reader.parser.antlr.MySqlAntlrDdlParser;
import com.fr.dp.integration.datasource.rdbms.RelationalDatabaseSchema;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlChanges;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySqlSchema extends RelationalDatabaseSchema {
    /**
     * Plain HashMap: assigning an existing number replaces its TableId, and getTableId returns
     * null for a number never assigned.
     */
    private final Map<Long, TableId> tableNumberIdMap;

    private final DdlParser ddlParser;

    private final DdlChanges ddlChanges;

    public MySqlSchema(List<Table> tableIndex, List<Table> tableFromDB, boolean tableIdCaseInsensitive) {
        super(null, null, tableIdCaseInsensitive);
        for (Table table : tableIndex) {
            super.buildAndRegisterColumnIndex(table);
        }
        for (Table table : tableFromDB) {
            super.buildAndRegisterSchema(table);
        }
        this.tableNumberIdMap = new HashMap<>();

        ddlParser = new MySqlAntlrDdlParser();
        ddlChanges = ddlParser.getDdlChanges();
    }

    public void assignTableNumber(long tableNumber, TableId tableId) {
        tableNumberIdMap.put(tableNumber, tableId);
    }

    public TableId getTableId(long tableNumber) {
        return tableNumberIdMap.get(tableNumber);
    }

    public DdlParser getDdlParser() {
        return ddlParser;
    }

    public DdlChanges getDdlChanges() {
        return this.ddlChanges;
    }

    public Tables getCloneTables() {
        return tables().clone();
    }

    public Tables parseTables(String database, String ddl) {
        // ddlChanges is the parser's own object taken in the constructor, so resetting it here
        // drops what earlier parses recorded before this parse adds to it.
        this.ddlChanges.reset();
        ddlParser.setCurrentSchema(database);
        ddlParser.parse(ddl, tables());
        return tables();
    }
}
