/*
 * Exposes one table, stored in a united block storage, through the Storage interface, with block
 * ids, checksums and export/import metadata handled by a ClusterStorageMetaClient. Writing, GC,
 * deletion, export and import turn this storage's table uuid into an XPath through the
 * SchemaXPathSystem, then hand the work to the block storage. Reading and descriptor iteration use
 * the uuid of the snapshot passed in instead. Export stores the meta client's bytes under a fixed
 * key and then delegates block data to a named child context; import reads both back in the same
 * order, so the two names must match on each side. Several overloads throw
 * UnsupportedOperationException, so callers must use the column-array writer and the
 * snapshot-based reader.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.sun.SunTools;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileCleaner;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStorage implements Storage {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterStorage.class);
    /**
     * Key for the meta client's exported bytes in the export context; import looks up the same key
     * and fails its argument check if the entry is absent.
     */
    private static final String EXP_IMP_CLUSTER_STORAGE_META_KEY = "clusterStorageMetaKey";
    /**
     * Name of the child context given to the united block storage on export; import fetches the
     * child by this exact string and fails the check if it is not found.
     */
    private static final String EMP_IMP_UNITED_BLOCK_STORAGE_CHILD_CONTEXT_NAME = "unitedBlockStorageChileContext";
    /**
     * Table whose uuid gives the XPath for writing, GC, deletion, export and import; readers and
     * descriptor iterators ignore it and resolve the snapshot's uuid.
     */
    private final TableIdentity table;
    private final SnapRoleIdentity roleIdentity;
    private final UnitedBlockStorage unitedBlockStorage;
    private final SchemaXPathSystem spacePathSystem;
    private final ClusterStorageMetaClient metaClient;

    public ClusterStorage(SnapRoleIdentity roleIdentity, ClusterStorageMetaClient metaClient, TableIdentity table, UnitedBlockStorage unitedBlockStorage, SchemaXPathSystem spacePathSystem) {
        this.roleIdentity = roleIdentity;
        this.metaClient = metaClient;
        this.table = table;
        this.unitedBlockStorage = unitedBlockStorage;
        this.spacePathSystem = spacePathSystem;
    }

    /**
     * Static factory with the same arguments as the constructor; it checks none of them.
     */
    public static ClusterStorage create(SnapRoleIdentity roleIdentity, ClusterStorageMetaClient metaClient, TableIdentity table, UnitedBlockStorage unitedBlockStorage, SchemaXPathSystem spacePathSystem) {
        return new ClusterStorage(roleIdentity, metaClient, table, unitedBlockStorage, spacePathSystem);
    }

    /**
     * Builds the block-storage column name from the column's serial position, so a column at
     * serial position 3 becomes "c_3" whatever its table name.
     */
    public static String tableColumn2UbsColumnName(Column column) {
        return "c_" + column.serialPosition;
    }

    @Override
    public BlockOutputStream createOutputStream(long taskId) throws IOException {
        // Only the overload taking columns is supported; this one always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockOutputStream createOutputStream(long taskId, Column[] columns) throws IOException {
        // Each call builds a new ClusterBlockWriter for the task, over the path resolved from this
        // storage's table uuid, and passes on the role identity and meta client.
        return new ClusterBlockWriter(roleIdentity, metaClient, unitedBlockStorage, taskId, columns, spacePathSystem.getTable(table.uuid));
    }

    @Override
    public BlockInputStream createInputStream(long taskId, Column[] columns, int rowLimit) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockInputStream createInputStream(long taskId, String uuid, long[] blockIds, Column[] columns, int rowLimit) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockInputStream createInputStream(long taskId, SnapTableIdentity snapTableIdentity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression dataSourceExpression, Map<String, String> options, BlockInputOptions inputOptions) throws IOException {
        // The options map is dropped and the call goes to the overload without it.
        return createInputStream(taskId, snapTableIdentity, blockIdSquare, columns, dataSourceExpression, inputOptions);
    }

    @Override
    public BlockInputStream createInputStream(long taskId, SnapTableIdentity snapTableIdentity, BlockIdSquare blockIds, Column[] columns, DataSourceExpression dataSourceExpression, BlockInputOptions inputOptions) throws IOException {
        // The path comes from the snapshot's uuid, not this storage's table, so the reader targets
        // whatever table the snapshot names.
        return ClusterBlockReader.createBlockInputStream(roleIdentity, unitedBlockStorage, taskId, snapTableIdentity, columns, blockIds, spacePathSystem.getTable(snapTableIdentity.uuid), dataSourceExpression);
    }

    @Override
    public BlockDescriptorIterator createBlockDescriptorIterator(long taskId, SnapTableIdentity snapTableIdentity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression dataSourceExpression, BlockInputOptions inputOptions) throws IOException {
        // Resolves the path like the reader, but the data source expression and input options are
        // not passed on.
        return ClusterBlockDescriptorIterator.createBlockDescriptorIterator(roleIdentity, unitedBlockStorage, taskId, snapTableIdentity, columns, blockIdSquare, spacePathSystem.getTable(snapTableIdentity.uuid));
    }

    @Override
    public FieldType[] getFieldTypes() {
        // Returns an empty array, not null.
        return new FieldType[0];
    }

    @Override
    public BlockCleaner openGC(String taskId) {
        // This local shadows the table field, so below this line table means the resolved XPath.
        XPath table = this.spacePathSystem.getTable(this.table.uuid);
        Optional<UbsClosableFile> optional = this.unitedBlockStorage.open(table);
        // Stops here when the block storage has nothing to open at that path.
        Preconditions.checkState(optional.isPresent(), "The block storage path:[%s] not exist", table);
        // The cleaner is taken from the file before the file is closed; the returned
        // ClusterBlockCleaner keeps the cleaner and the meta client, not the file.
        UbsFileCleaner cleaner = optional.get().openDefaultCleaner(0L);
        try {
            // The file is closed right after the cleaner is opened, and a close failure is
            // rethrown unchecked, wrapped in an IllegalStateException.
            optional.get().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new ClusterBlockCleaner(cleaner,this.metaClient);
    }

    @Override
    public byte[] export() throws MetadataStorageManagerException {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<XPath> reconstruction() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteTotalDataDirectly() {
        // Deletes the whole table path in block storage; the meta client's block ids and checksums
        // are not touched here.
        this.unitedBlockStorage.delete(this.spacePathSystem.getTable(table.uuid));
    }

    @Override
    public Map<Long, BlockStorageMeta> getBlockMetas() {
        // Builds one BlockStorageMeta per block id from the meta client's latest checksums, e.g.
        // {7 -> bytes} gives {7 -> BlockStorageMeta(7, bytes)}; an empty checksum map gives an
        // empty result.
        Map<Long, byte[]> blockChecksum = metaClient.getBlockChecksum();
        Map<Long, BlockStorageMeta> r = new HashMap<>();
        blockChecksum.forEach((aLong, bytes) -> {
            BlockStorageMeta meta = r.put(aLong, new BlockStorageMeta(aLong, bytes));
        });

        return r;
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // Table space, schema and table names come from the parameter manager, while the uuid sent
        // with them is this storage's own.
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        context.putMeta(EXP_IMP_CLUSTER_STORAGE_META_KEY,metaClient.exportMetaInfo(ImmutableMap.of("tableSpaceName",tableIdentifier.getTableSpaceName(),"schemaName",
                tableIdentifier.getSchemaName(),"tableName",tableIdentifier.getTableName(),"tableUuid",table.uuid)));
        // The table path is put into the shared parameter manager before the block storage export
        // runs with that same manager.
        parameterManager.putParameter("tableXpath",spacePathSystem.getTable(table.uuid).toString());
        unitedBlockStorage.executeExport(context.createChildContext(EMP_IMP_UNITED_BLOCK_STORAGE_CHILD_CONTEXT_NAME),parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Optional<byte[]> meta = context.getMeta(EXP_IMP_CLUSTER_STORAGE_META_KEY);
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        // Fails before anything is imported when the export has no entry under the meta key.
        Preconditions.checkArgument(meta.isPresent(),"Import storage failed, because the storage meta lost");
        // Metadata is imported before the child context is checked, so if the check on the next
        // step fails the metadata has already been applied.
        metaClient.importMetaInfo(meta.get(),ImmutableMap.of( "tableSpaceName",tableIdentifier.getTableSpaceName(),"schemaName",
                tableIdentifier.getSchemaName(),"tableName",tableIdentifier.getTableName(),"tableUuid",table.uuid));
        Optional<ImportContext> unitedBlockStorageContext = context.getChildContext(EMP_IMP_UNITED_BLOCK_STORAGE_CHILD_CONTEXT_NAME);
        Preconditions.checkArgument(unitedBlockStorageContext.isPresent(),"Can't find meta : %s",EMP_IMP_UNITED_BLOCK_STORAGE_CHILD_CONTEXT_NAME);
        // The path comes from this storage's own table uuid, so imported block data lands under
        // the importing table's path.
        parameterManager.putParameter("tableXpath",spacePathSystem.getTable(table.uuid).toString());
        unitedBlockStorage.executeImport(unitedBlockStorageContext.get(), parameterManager);
    }
}
