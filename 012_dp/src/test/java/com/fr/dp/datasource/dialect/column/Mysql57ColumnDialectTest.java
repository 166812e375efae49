/*
 * Drives Mysql57ColumnDialect through its two entry points. getMapperName turns a source column
 * into a target type name, either from precision and scale alone or through a FieldMapping rule.
 * getWriter, chosen by a JDBC type code, binds a record column onto a PreparedStatement. A proxy
 * statement captures those binds as text so they can be compared.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.general.domain.entities.bean.mapping.DbField;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.dp.general.domain.entities.bean.mapping.strategy.EmptyMappingStrategy;
import com.fr.dp.general.domain.entities.bean.mapping.strategy.FixedValueMappingStrategy;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * MySQL 5.7 target columns: the type a source column is created with (by precision and scale, or
 * by a mapping rule), and how values are bound when written.
 */
class Mysql57ColumnDialectTest {

    /**
     * One dialect instance serves all tests; each call builds its own column, so no state carries
     * over.
     */
    private final Mysql57ColumnDialect dialect = new Mysql57ColumnDialect();

    /**
     * Always passes a null rule, so only the column's type code, type name, precision and scale
     * decide, and only the type name is kept from the returned pair.
     */
    private String created(int type, String typeName, int precision, int scale) {
        return dialect.getMapperName(DPMetaColumn.of("c", type, typeName, "c", precision, scale), null).getLeft();
    }

    @Test
    void createdTypeFollowsPrecisionAndScale() {
        assertEquals("varchar(100)", created(Types.VARCHAR, "varchar", 100, 0));
        // 70000 is too long for the varchar(n) form, so a wider text type is chosen.
        assertEquals("mediumtext", created(Types.VARCHAR, "varchar", 70000, 0));
        // The type name text with precision 0 gives the widest text type.
        assertEquals("longtext", created(Types.VARCHAR, "text", 0, 0));
        assertEquals("decimal(20,4)", created(Types.DECIMAL, "decimal", 20, 4));
        // Precision 100 is cut to 64 while scale 10 is kept.
        assertEquals("decimal(64,10)", created(Types.NUMERIC, "number", 100, 10));
        // Precision and scale both 0 fall back to decimal(64,30).
        assertEquals("decimal(64,30)", created(Types.NUMERIC, "number", 0, 0));
        assertEquals("char(1)", created(Types.CHAR, "char", 1, 0));
        assertEquals("float", created(Types.REAL, "real", 0, 0));
        // Both columns share type code TIMESTAMP; only the type name differs, and it picks
        // datetime or timestamp.
        assertEquals("datetime", created(Types.TIMESTAMP, "DATETIME", 19, 0));
        assertEquals("timestamp", created(Types.TIMESTAMP, "timestamp", 19, 0));
        // -155 is not a standard java.sql.Types code, and the column's precision 50 becomes the
        // varchar length.
        assertEquals("varchar(50)", created(-155, "datetimeoffset", 50, 0), "a vendor type code becomes varchar");
    }

    @Test
    void mappingRuleDecidesOverTheDefinition() {
        // The target field fills the template decimal($p,$s): precision comes from a fixed
        // strategy of 38, and scale has an empty strategy.
        FieldMapping rule = new FieldMapping(new DbField("NUMBER", "NUMBER", new EmptyMappingStrategy(), new EmptyMappingStrategy()),
                new DbField("DECIMAL", "decimal($p,$s)", new FixedValueMappingStrategy(38), new EmptyMappingStrategy()));
        // Source precision 12 gives way to the fixed 38, while source scale 2 passes through,
        // giving decimal(38,2).
        assertEquals("decimal(38,2)", dialect.getMapperName(DPMetaColumn.of("c", Types.NUMERIC, "NUMBER", "c", 12, 2), rule).getLeft());
    }

    @Test
    void valuesAreBoundByTheTargetType() throws Exception {
        List<String> calls = new ArrayList<>();
        // Every call on the proxy is logged as its method name plus its argument array and returns
        // null, so the binds and their order can be checked.
        PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PreparedStatement.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        // The same BIGINT column is handed to every writer; the writer itself is picked by the
        // type code given to getWriter.
        DPMetaColumn column = DPMetaColumn.of("c", Types.BIGINT, "bigint", "c", 19, 0);
        // An empty string written to a BIGINT target is expected to be bound as a null string.
        dialect.getWriter(Types.BIGINT).accept(statement, 1, column, new StringColumn(""));
        // 838:59:59 is beyond one day, and it is expected to be bound unchanged as a string.
        dialect.getWriter(Types.TIME).accept(statement, 2, column, new StringColumn("838:59:59"));
        Timestamp at = Timestamp.valueOf("2030-01-02 03:04:05.678");
        // The timestamp carries 678 ms, and the expected bind keeps them.
        dialect.getWriter(Types.TIMESTAMP).accept(statement, 3, column, new DateColumn(at));
        assertEquals(Arrays.asList("setString[1, null]", "setString[2, 838:59:59]",
                "setTimestamp[3, 2030-01-02 03:04:05.678]"), calls);
    }
}
