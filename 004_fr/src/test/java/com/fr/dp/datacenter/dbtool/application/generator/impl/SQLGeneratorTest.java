/*
 * Tests the SQL generators directly, on a PostgreSQL dialect and the table s.t with three fields:
 * ID, an integer primary key; NAME, a varchar; and OK, a boolean. Each generator's
 * supportDatasource check either accepts a connection type or throws. generateInternal renders the
 * template, and the result is compared exactly, including quoting and line breaks.
 */
package com.fr.dp.datacenter.dbtool.application.generator.impl;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datacenter.dbtool.application.services.DataCenterSQLGenerateService;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateType;
import com.fr.dp.datacenter.dbtool.interfaces.dto.SQLGenerateDTO;
import com.fr.dp.datasource.dialect.DPCommonDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Database tool SQL from a template: the generate service picks the generator by type and refuses a
 * type with none; MERGE and UPDATE render key and non-key columns with type placeholders; a
 * connection type outside a generator's list is refused.
 */
class SQLGeneratorTest {

    private final DPDialect dialect = new DPCommonDialect("postgresql", null);
    /**
     * In both expected strings, the schema and table appear double-quoted as "s"."t", and the db
     * name does not appear.
     */
    private final DBTable table = DBTable.ofDBTable("db", "s", "t");

    private static SqlFieldBean field(String name, int type, boolean pk) {
        SqlFieldBean field = new SqlFieldBean();
        field.setName(name);
        field.setType(type);
        field.setPk(pk);
        return field;
    }

    /**
     * ID is the only key column, so it alone appears in ON and WHERE, while NAME and OK go to SET.
     */
    private final List<SqlFieldBean> fields = List.of(field("ID", Types.INTEGER, true),
            field("NAME", Types.VARCHAR, false), field("OK", Types.BOOLEAN, false));

    @Test
    void typeWithoutGeneratorRefused() {
        // The service knows only the MERGE and UPDATE generators, so a DDL request finds no
        // generator and throws.
        DataCenterSQLGenerateService service = new DataCenterSQLGenerateService(
                List.of(new MergeSQLGenerator(), new UpdateSQLGenerator()));
        SQLGenerateDTO dto = new SQLGenerateDTO();
        dto.setType(SQLGenerateType.DDL);
        dto.setConnection("pg");
        assertThrows(UnsupportedOperationException.class, () -> service.generateSQL(dto));
    }

    @Test
    void mergeJoinsKeysAndUpdatesOthers() {
        MergeSQLGenerator merge = new MergeSQLGenerator();
        // check returns normally for postgresql and throws for mysql, so MERGE is limited by
        // connection type.
        merge.supportDatasource().check("postgresql", "merge");
        assertThrows(UnsupportedOperationException.class, () -> merge.supportDatasource().check("mysql", "merge"));
        // ON joins on the key column, UPDATE SET lists the non-key columns, and INSERT lists all
        // three in field order. SOURCE_TABLE stays as literal text, and column names here are not
        // quoted.
        assertEquals("MERGE INTO \"s\".\"t\" AS tgt\n"
                + "USING SOURCE_TABLE AS src\n"
                + "ON (tgt.ID=src.ID)\n"
                + "WHEN MATCHED\n"
                + "THEN UPDATE SET\n"
                + "tgt.NAME=src.NAME, tgt.OK=src.OK\n"
                + "WHEN NOT MATCHED\n"
                + "THEN INSERT (ID, NAME, OK)\n"
                + "VALUES (src.ID, src.NAME, src.OK);", merge.generateInternal(null, dialect, table, fields));
    }

    @Test
    void updateSetsPlaceholdersByType() {
        UpdateSQLGenerator update = new UpdateSQLGenerator();
        // mysql passes the UPDATE check even though it fails the MERGE check.
        update.supportDatasource().check("mysql", "update");
        // Non-key columns get type placeholders: '' for VARCHAR and false for BOOLEAN. The INTEGER
        // key gets 0 in the WHERE clause after 1=1, and here column names are double-quoted.
        assertEquals("UPDATE \"s\".\"t\" SET \"NAME\"='',\"OK\"=false\n WHERE 1=1\n AND (\"ID\"=0)\n",
                update.generateInternal(null, dialect, table, fields));
    }
}
