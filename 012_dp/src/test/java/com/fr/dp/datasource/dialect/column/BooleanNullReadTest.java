package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A SQL NULL in a boolean source column stays null when read, instead of becoming false.
 */
class BooleanNullReadTest {

    @Test
    void nullBooleanReadsAsNull() throws Exception {
        // A result set whose current value is SQL NULL: getBoolean gives false, as JDBC says.
        ResultSet nullRow = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ResultSet.class},
                (proxy, method, args) -> "getBoolean".equals(method.getName()) ? Boolean.FALSE
                        : "wasNull".equals(method.getName()) ? Boolean.TRUE : null);
        DPMetaColumn column = DPMetaColumn.of("c", Types.BIT, "boolean", "c", 1, 0);
        assertNull(new VerticaColumnDialect().getReader(Types.BIT).apply(nullRow, 1, column).getRawData());
        assertNull(new OscarColumnDialect().getReader(Types.BOOLEAN).apply(nullRow, 1, column).getRawData());
    }
}
