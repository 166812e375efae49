/*
 * Table over a fixed schema and option set. It sends reads to DPSparkScanBuilder and writes to
 * DPSparkWriteBuilder, and it declares batch read, batch write and truncate. Its name is taken
 * once from the "name" option.
 */
package com.fr.dp.etl.spark.io;

import com.fr.dp.etl.conf.DBOption;
import com.fr.dp.etl.spark.io.input.DPSparkScanBuilder;
import com.fr.dp.etl.spark.io.output.DPSparkWriteBuilder;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.spark.sql.connector.catalog.SupportsRead;
import org.apache.spark.sql.connector.catalog.SupportsWrite;
import org.apache.spark.sql.connector.catalog.Table;
import org.apache.spark.sql.connector.catalog.TableCapability;
import org.apache.spark.sql.connector.read.ScanBuilder;
import org.apache.spark.sql.connector.write.LogicalWriteInfo;
import org.apache.spark.sql.connector.write.WriteBuilder;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.sql.util.CaseInsensitiveStringMap;

public class DPSparkTable implements Table, SupportsRead, SupportsWrite {
    /**
     * One set shared by every instance; TRUNCATE lets Spark accept writes that replace all
     * existing data.
     */
    private static final Set<TableCapability> CAPABILITIES = Stream.of(
                    TableCapability.BATCH_READ, TableCapability.BATCH_WRITE,
                    TableCapability.TRUNCATE)
            .collect(Collectors.toSet());

    /**
     * Handed unchanged to every scan builder this table creates.
     */
    protected final DBOption dbOption;
    protected final StructType schema;
    protected final String name;

    public DPSparkTable(StructType schema, DBOption dbOption) {
        this.dbOption = dbOption;
        this.name = dbOption.getValue("name");
        this.schema = schema;
    }

    /**
     * The per-scan options from Spark are not used; each scan sees only the schema and options
     * fixed at construction.
     */
    public ScanBuilder newScanBuilder(CaseInsensitiveStringMap caseInsensitiveStringMap) {
        return new DPSparkScanBuilder(schema, dbOption);
    }

    /**
     * Only the write info and schema are passed on; the write builder does not receive dbOption.
     */
    public WriteBuilder newWriteBuilder(LogicalWriteInfo logicalWriteInfo) {
        return new DPSparkWriteBuilder(logicalWriteInfo, schema);
    }

    public String name() {
        return name;
    }

    @Override
    public StructType schema() {
        return schema;
    }

    @Override
    public Set<TableCapability> capabilities() {
        return CAPABILITIES;
    }

}
