/*
 * Records terminated master tasks as rows of a month-partitioned Iceberg table, reached through a
 * catalog built from PDL configuration. The constructor only loads the catalog and prepares the
 * table description. The table is checked and created lazily, once per instance, the first time
 * any writer is opened. Each writer from createMasterTaskWriter must be opened before
 * addTerminatedTask and is then finished with commit or rollback. Opening loads the table and
 * starts a Parquet appender, and each task is flattened into one insert row.
 */
package com.lorbenex.polars.lake.data;

import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.execution.TaskStateTimer;
import com.lorbenex.polars.execution.job.MasterTaskInfo;
import com.lorbenex.polars.execution.task.MasterTaskInfoWriter;
import com.lorbenex.polars.execution.task.MasterTaskWareHouse;
import com.lorbenex.polars.lake.base.AppendWriteInfo;
import com.lorbenex.polars.lake.base.SimpleLakeDataAppenderWriter;
import com.lorbenex.polars.lake.base.catalog.PolarsCatalogCreator;
import com.lorbenex.polars.lake.base.statement.LakeTableCreateInfo;
import com.lorbenex.polars.lake.data.row.ObjectRowData;
import com.lorbenex.polars.lake.data.row.PolarsRowDataWithRowType;
import com.lorbenex.polars.lake.utils.ConvertIcebergUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.constant.sys.table.TerminatedTasksTableMeta;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.WriteFileFormat;
import com.lorbenex.polars.spi.data.partition.MonthPartitionField;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.exceptions.NoSuchTableException;

public class LakeMasterTaskWarehouse implements MasterTaskWareHouse {

    /**
     * The schema name becomes the Iceberg namespace and the table name becomes the Iceberg table
     * name, both here and in open.
     */
    public static final TableIdentifier tableIdentifier = TableIdentifier.create("default_db", "default_schema", "PolarsMasterTaskLakeTable");
    /**
     * The column layout of the terminated-tasks system table, which is used as the table's
     * variables when it is created.
     */
    public static final BlockMeta blockMeta = SystemTableField.TERMINATED_TASKS_TABLE_META_INFO.getBlockMeta();
    private final Catalog catalog;
    private final LakeTableCreateInfo lakeTableCreateInfo;
    /**
     * Becomes true only after the existence check and any creation have finished inside the
     * synchronized init.
     */
    private volatile boolean isInit = false;

    /**
     * The catalog implementation, the database name and the full property set are all read from
     * PdlConfig, and the table itself is not touched here.
     */
    public LakeMasterTaskWarehouse() {
        catalog = PolarsCatalogCreator.loadCatalog(
                PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_IMP.getKey()),
                PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey()),
                PdlConfig.getPdlProperties()
        );
        // The table is partitioned by month of the end-time column and carries an empty config
        // map, so no extra properties are set on creation.
        this.lakeTableCreateInfo = new LakeTableCreateInfo(
                tableIdentifier,
                new PartitionField[]{new MonthPartitionField(TerminatedTasksTableMeta.COL_END_TIME.getName())},
                blockMeta.toArray(new Variable[0]),
                new HashMap<>()
        );
    }

    /**
     * Synchronized so that concurrent first opens run the check and the create only once. Later
     * calls see the flag and return.
     */
    private synchronized void init() {
        if (!isInit) {
            createLakeTableIfNotExisted();
            isInit = true;
        }
    }

    private void createLakeTableIfNotExisted() {
        org.apache.iceberg.catalog.TableIdentifier icebergIdentifier = org.apache.iceberg.catalog.TableIdentifier.of(Namespace.of(tableIdentifier.getSchemaName()), tableIdentifier.getTableName());
        // A table is created only when it cannot be loaded. An existing table is used as it is,
        // and its schema is not compared.
        if (!checkTableExisted(catalog, icebergIdentifier)) {
            Schema icebergSchema = DataTypeConvertor.convertPolarsVariables2IcebergSchema(lakeTableCreateInfo.getVariables());
            Catalog.TableBuilder tableBuilder = catalog.buildTable(icebergIdentifier, icebergSchema);
            // The partition spec is derived from the converted Iceberg schema and the month
            // partition field.
            Table table = tableBuilder
                    .withPartitionSpec(ConvertIcebergUtils.toPartitionSpec(icebergSchema, lakeTableCreateInfo.getPartitionFields()))
                    .withProperties(lakeTableCreateInfo.getTableConfig())
                    .create();
            Preconditions.checkNotNull(table, "Create table failed with unknown error");
        }
    }

    /**
     * A NoSuchTableException or a null result counts as absent. Any other exception from loadTable
     * propagates to the caller.
     */
    private boolean checkTableExisted(Catalog catalog, org.apache.iceberg.catalog.TableIdentifier tableIdentifier) {
        try {
            Table table = catalog.loadTable(tableIdentifier);
            return table != null;
        } catch (NoSuchTableException e) {
            return false;
        }
    }

    @Override
    public MasterTaskInfoWriter createMasterTaskWriter() {
        // Each call returns a new, unopened writer with its own appender.
        return new LakeMasterTaskInfoWriter();
    }

    @Override
    public void close() throws IOException {

    }

    private class LakeMasterTaskInfoWriter implements MasterTaskInfoWriter {

        /**
         * Stays null until open, so calling addTerminatedTask, commit or rollback earlier throws a
         * NullPointerException.
         */
        private SimpleLakeDataAppenderWriter simpleLakeBlockAppenderWriter;

        @Override
        public void open() {
            // Must run before loadTable below so the table exists on the first open.
            init();
            // The writer name is suffixed with the current time in milliseconds, so writers opened
            // in different milliseconds get different names.
            simpleLakeBlockAppenderWriter = new SimpleLakeDataAppenderWriter(
                    catalog.loadTable(org.apache.iceberg.catalog.TableIdentifier.of(Namespace.of(tableIdentifier.getSchemaName()), tableIdentifier.getTableName())),
                    new AppendWriteInfo(WriteFileFormat.PARQUET),
                    "MasterTaskWriter_" + System.currentTimeMillis(),
                    tableIdentifier
            );
            simpleLakeBlockAppenderWriter.open();
        }

        @Override
        public void addTerminatedTask(MasterTaskInfo task) {
            try {
                // Writes one row per task and rethrows an IOException unchecked, so callers need
                // no throws clause.
                simpleLakeBlockAppenderWriter.write(transMasterTaskInfo2AppendPolarsRow(task));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void commit() {
            // Commit and rollback delegate to the appender opened in open.
            simpleLakeBlockAppenderWriter.commit();
        }

        @Override
        public void rollback() {
            simpleLakeBlockAppenderWriter.rollback();
        }


        /**
         * Builds an INSERT row. Durations are converted to milliseconds, empty cancel and failure
         * messages become empty strings, a failure exception is rendered through
         * Utils.printThrowable, and the error messages are stringified with String.valueOf. One
         * field is always an empty string.
         */
        protected PolarsRowDataWithRowType transMasterTaskInfo2AppendPolarsRow(MasterTaskInfo masterTaskInfo) {
            TaskStateTimer taskStateTimer = masterTaskInfo.getTask().getTaskStateTimer();
            return new ObjectRowData(
                    RowType.INSERT,
                    masterTaskInfo.getTask().getName(),
                    masterTaskInfo.getTask().getTaskState().toString(),
                    masterTaskInfo.getTask().getCategory().toString(),
                    masterTaskInfo.getTask().getCreateTime(),
                    masterTaskInfo.getTask().getEndTime(),
                    taskStateTimer.getQueuedTime().toMillis(),
                    taskStateTimer.getResourceWaitingTime().toMillis(),
                    taskStateTimer.getPlanningTime().toMillis(),
                    taskStateTimer.getStartingTime().toMillis(),
                    taskStateTimer.getRunningTime().toMillis(),
                    taskStateTimer.getFinishingTime().toMillis(),
                    taskStateTimer.getExecutionTime().toMillis(),
                    masterTaskInfo.getTask().getPeakMem(),
                    masterTaskInfo.getTask().getCurrentMem(),
                    masterTaskInfo.getTask().getMemCapacity(),
                    "",
                    masterTaskInfo.getSnapRoleIdentity().toString(),
                    masterTaskInfo.getTask().getDescription(),
                    masterTaskInfo.getTask().getCancelMessage().orElse(""),
                    masterTaskInfo.getTask().getFailedMessage().orElse(""),
                    masterTaskInfo.getTask().getFailedException().map(Utils::printThrowable).orElse(""),
                    String.valueOf(masterTaskInfo.getTask().getErrorMessages())
            );
        }
    }
}
