package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.TableIdentifier;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.schema.Table;
import org.apache.calcite.schema.impl.AbstractTable;

/**
 * Root of the catalog seen by the validator: the transaction's tablespace, its schemas and their
 * tables (the schemas also straight under the root), read from the transaction each time a name is
 * looked up. A table is its latest snapshot.
 */
public class PolarsSchema extends BaseSchema {
    private final Transaction txn;

    public PolarsSchema(Transaction txn) {
        this.txn = txn;
    }

    /**
     * A three-part name starts with the tablespace, a two-part name (schema.table) with one of its
     * schemas.
     */
    @Override
    public org.apache.calcite.schema.Schema getSubSchema(String name) {
        TableSpaceSchema tableSpace = new TableSpaceSchema(txn);
        return txn.getTableSpaceName().equals(name) ? tableSpace : tableSpace.getSubSchema(name);
    }

    @Override
    public Set<String> getSubSchemaNames() {
        Set<String> names = new LinkedHashSet<>(Collections.singleton(txn.getTableSpaceName()));
        names.addAll(new TableSpaceSchema(txn).getSubSchemaNames());
        return names;
    }

    /**
     * The schemas of the tablespace.
     */
    private static final class TableSpaceSchema extends BaseSchema {
        private final Transaction txn;

        private TableSpaceSchema(Transaction txn) {
            this.txn = txn;
        }

        @Override
        public org.apache.calcite.schema.Schema getSubSchema(String name) {
            return txn.getSchemaIdentity(name).isPresent() ? new TablesSchema(txn, name) : null;
        }

        @Override
        public Set<String> getSubSchemaNames() {
            Set<String> names = new LinkedHashSet<>();
            Iterator<Schema> schemas = txn.getTableSpace().getSchemaManagerService().getSchemas();
            while (schemas.hasNext()) {
                names.add(schemas.next().getSchemaIdentity().getSchemaName());
            }
            return names;
        }
    }

    /**
     * The tables of one schema.
     */
    private static final class TablesSchema extends BaseSchema {
        private final Transaction txn;
        private final String schemaName;

        private TablesSchema(Transaction txn, String schemaName) {
            this.txn = txn;
            this.schemaName = schemaName;
        }

        /**
         * Calcite also probes names that are no table here (the schema of a two-part name); such a
         * probe answers null. On a worker the master answers a missing table with an error instead
         * of none, so that error stands only for a table the transaction has.
         */
        @Override
        public Table getTable(String name) {
            TableIdentifier identifier = TableIdentifier.create(txn.getTableSpaceName(), schemaName, name);
            Optional<SnapTable> table;
            try {
                table = txn.getLatestTableByTableName(identifier);
            } catch (RuntimeException e) {
                if (txn.getTable(identifier).isPresent()) {
                    throw e;
                }
                return null;
            }
            return table.map(snapTable -> new PolarsTable(schemaName, snapTable)).orElse(null);
        }

        @Override
        public Set<String> getTableNames() {
            Set<String> names = new LinkedHashSet<>();
            // By the schema's identity, which a worker's transaction serves as well as a local one.
            Iterator<String> tables = txn.getSchemaTableManager(txn.getSchemaIdentity0(schemaName)).getTableNames();
            while (tables.hasNext()) {
                names.add(tables.next());
            }
            return names;
        }
    }

    /**
     * A table snapshot; its row type lists the snapshot's columns in order.
     */
    public static final class PolarsTable extends AbstractTable {
        private final String schemaName;
        private final SnapTable table;

        PolarsTable(String schemaName, SnapTable table) {
            this.schemaName = schemaName;
            this.table = table;
        }

        public String getSchemaName() {
            return schemaName;
        }

        public SnapTable getSnapTable() {
            return table;
        }

        @Override
        public RelDataType getRowType(RelDataTypeFactory typeFactory) {
            RelDataTypeFactory.Builder builder = typeFactory.builder();
            for (Column column : table.getColumns()) {
                builder.add(column.name, SqlTypeUtils.convert(column.type.getDataType(), typeFactory));
            }
            return builder.build();
        }
    }
}
