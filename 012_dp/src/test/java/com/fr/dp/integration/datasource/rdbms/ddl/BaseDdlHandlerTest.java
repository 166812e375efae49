/*
 * Calls BaseDdlHandler.handleChangeColumns on an anonymous subclass that leaves the target table
 * alone and maps each source column to a same-named target column. The change renames code, a
 * logical-key column, to item_code and widens it from 10 to 20. The test then checks the column
 * mapping configuration in place: the key flag stays and the source name is updated.
 */
package com.fr.dp.integration.datasource.rdbms.ddl;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.integration.configuration.writer.ColumnMapperBuilder;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.ChangedColumn;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A real-time task applies a source column change to its target table and to its column mapping.
 */
class BaseDdlHandlerTest {

    @Test
    void aChangedLogicalKeyColumnKeepsItsKeyAndTakesItsNewName() {
        // A mutable list, since the handler changes the column configurations in it and the
        // assertions read them back.
        List<Configuration> columnConfigs = new ArrayList<>(Collections.singletonList(new ColumnMapperBuilder().newColumn()
                .wSourceName("code").wTargetName("code").wTargetType(Types.VARCHAR).wPrecision(10).wScale(0)
                .wPrimary(false).wLogicalPrimary(true).wTypeName("varchar").wDialectTypeName("varchar(10)")
                .wNullable(true).wComment("").build()));
        DdlHandlerContext context = new DdlHandlerContext(columnConfigs, DBTable.ofDBTable(null, "public", "target"),
                source -> "code", true, CaseRule.DEFAULT, stub(RealtimeLogAdapter.class), stub(RealTimeConsumerEventListener.class), null);
        // Before and after images of the same column: the name changes to item_code and the length
        // from 10 to 20.
        ChangedColumn change = new ChangedColumn(
                DialectMetaColumn.of("code", Types.VARCHAR, "varchar", "code", 10, 0, "varchar(10)"),
                DialectMetaColumn.of("item_code", Types.VARCHAR, "varchar", "item_code", 20, 0, "varchar(20)"));

        new BaseDdlHandler<DdlHandlerContext>() {
            // Both target-side steps are no-ops, so only the mapping update is exercised.
            @Override
            protected void applyChangeColumnToTarget(DialectMetaColumn beforeColumn, DialectMetaColumn afterColumn, DdlHandlerContext ddlHandlerContext) {
            }

            @Override
            protected void applyAddOneColumnToTarget(DialectMetaColumn sourceColumn, DialectMetaColumn targetColumn, DdlHandlerContext ddlHandlerContext) {
            }

            @Override
            protected DialectMetaColumn mapperTargetColumn(DialectMetaColumn sourceColumn, CaseRule caseRule, DdlHandlerContext ddlHandlerContext) {
                return DialectMetaColumn.of(sourceColumn.getName(), sourceColumn.getColumnType(), sourceColumn.getColumnTypeName(),
                        sourceColumn.getName(), sourceColumn.getPrecision(), sourceColumn.getScale(), sourceColumn.getDialectColumnTypeName());
            }
        }.handleChangeColumns(DBTable.ofDBTable(null, "public", "source"), Collections.singletonList(change), context);

        // The key flag is read from the logicalPk entry.
        assertTrue(columnConfigs.get(0).getBool("logicalPk"));
        // sourceName follows the new column name item_code.
        assertEquals("item_code", columnConfigs.get(0).getString("sourceName"));
    }

    /**
     * Every method of the proxy returns null.
     */
    private static <T> T stub(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null));
    }
}
