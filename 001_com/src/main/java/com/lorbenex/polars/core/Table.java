/*
 * Keeps a table's chain of snapshot versions in a TableGallery and writes the whole gallery to the
 * schema's metadata store after each change. Each snap method takes innerLock and checks that the
 * latest snapshot's version equals the caller's expected version. It then builds a new SnapTable
 * cloned from the latest and hands it to the private pushLatest, which appends it, persists it,
 * and pops it again if persisting fails. Removal methods delete one version from the gallery under
 * the same lock and then persist. Reads of the latest snapshot go straight to the gallery without
 * taking the lock.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.stats.TableManagerStats;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.MapTableSource;
import com.lorbenex.polars.model.SnapTableHandler;
import com.lorbenex.polars.model.TableSource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Version;
import com.lorbenex.polars.storage.DataStorageManagerException;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.SystemProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds all data related with a table.
 *
 */
@ThreadSafe
public class Table {
    
    private final static Logger LOGGER = LoggerFactory.getLogger(Table.class);

    /**
     * Read once at class load from a system property, defaulting to false when the property is not
     * set.
     */
    static boolean ignoreMissingTransactionsOnRecovery = SystemProperties
            .getBooleanSystemProperty("xdb.tablemanager.ignoreMissingTransactionsOnRecovery",
                    false);

    /**
     * Stats view backed by this table's gallery, created per table in the constructor.
     */
    private final TableManagerStats stats;

    /**
     * Supplies both the path system that names the metadata key and the store that the gallery
     * bytes are written to or removed from.
     */
    private final SchemaResource.SchemaMetaResource schemaMetaResource;

    /**
     * Ordered snapshot history; getLatestDataSnap scans it from the last entry and stops before
     * index 0.
     */
    private final TableGallery tableGallery;
    
    /**
     * Serialises each version check together with its push or remove, so two writers holding the
     * same expected version cannot both succeed. It must be reentrant because the public methods
     * call the private pushLatest, which locks again.
     */
    private final Lock innerLock = new ReentrantLock();

    Table(TableGallery tableGallery , SchemaResource.SchemaMetaResource schemaMetaResource) {
        this.stats = new TableManagerStatsImpl();
        this.tableGallery = tableGallery;
        this.schemaMetaResource = schemaMetaResource;
    }

    /**
     * Converts the full schema resource into its meta view and delegates to the main constructor.
     */
    Table(TableGallery tableGallery , SchemaResource schemaMetaResource) {
        this(tableGallery , schemaMetaResource.wrapSchemaMetaResource());
    }

    

    /**
     * Formats tablespace, name and version; for example, tablespace ts, name orders and version 7
     * give ts.orders(7).
     */
    public static String tableSimpleInfo(SnapTable snapTable){
        return snapTable.tablespace + "." + snapTable.name + "(" + snapTable.version + ")";
    }
    public static Table create(TableGallery tableGallery ,
            SchemaResource.SchemaMetaResource schemaMetaResource) {
        return new Table(tableGallery , schemaMetaResource);
    }

    public SnapTable getLatestSnap(){
        return this.tableGallery.getLatestSnapTable();
    }

    /**
     * Searches from newest to oldest for the first snapshot whose type counts as a data snap,
     * never looking at index 0. With four entries it checks indexes 3, 2 and 1, and a list of zero
     * or one entries yields empty.
     */
    public Optional<SnapTable> getLatestDataSnap(){
        final List<SnapTable> allTable = this.tableGallery.getAllTable();
        if(allTable.size() <= 1){
            return Optional.empty();
        }
        for (int i = allTable.size() -1 ; i >= 1; i--) {
            final SnapTable snapTable = allTable.get(i);
            if(SnapTable.isDataSnapType(snapTable.snapType)){
                return Optional.of(snapTable);
            }
        }
        return Optional.empty();
    }

    public  TableGallery getTableGallery(){
        return this.tableGallery;
    }

    /**
     * Only logs the latest snapshot's name and uuid; nothing is loaded here.
     */
    public void initial() throws DataStorageManagerException {
        LOGGER.info("loading table {}, uuid {}", getLatestSnap().name,getLatestSnap().uuid);
        LOGGER.info("table {} loaded.", getLatestSnap().name);
    }



    /**
     * Empty when the gallery returns no snapshot for that version.
     */
    public Optional<SnapTable> get(long version){
        return Optional.ofNullable(this.tableGallery.get(version));
    }


    /**
     * Uses a freshly generated version as the new snapshot's version.
     */
    public SnapTable snapOverlap(BlockIdSquare.Builder builder,long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        return snapOverlap(builder, expectVersion,Version.gen());
    }
    /**
     * Optimistic check: if another writer has already moved the latest version away from
     * expectVersion, a VersionStateException is thrown and nothing changes. Otherwise the new
     * snapshot copies the latest one, takes the given block ids and version, and is typed
     * BLOCK_OVERLAP.
     */
    public SnapTable snapOverlap(BlockIdSquare.Builder builder,long expectVersion,long currentVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        SnapTable newSnapTable;
        LOGGER.info("table:{},create new snap with block ids:{}", getLatestSnap().name, builder);
        this.innerLock.lock();
        try {
            if(this.getLatestSnap().version != expectVersion){
                throw new VersionStateException("table:[" + this.getLatestSnap().name + "] current version is:" + this.getLatestSnap().version + " can't table snap with version:" + expectVersion);
            }
            newSnapTable = SnapTable.builder().cloning(this.getLatestSnap()).version(currentVersion)
                    .setColumnBlockBuilder(builder).setSnapType(SnapTable.SnapType.BLOCK_OVERLAP).build();
            this.pushLatest(newSnapTable);
        } finally {
            this.innerLock.unlock();
        }
        return newSnapTable;
    }

    /**
     * Adds a snapshot equal to the latest except for a newly generated version and the
     * REFRESH_VERSION type, so the block ids carry over unchanged.
     */
    public void snapRefreshVersion(long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        LOGGER.info("table:{},refresh the version", getLatestSnap().name);
        this.innerLock.lock();
        try {
            if(this.getLatestSnap().version != expectVersion){
                throw new VersionStateException("table:[" + this.getLatestSnap().name + "] current version is:" + this.getLatestSnap().version + " can't table snap with version:" + expectVersion);
            }
            SnapTable newSnapTable = SnapTable.builder().cloning(this.getLatestSnap()).version(Version.gen())
                    .setSnapType(SnapTable.SnapType.REFRESH_VERSION).build();
            this.pushLatest(newSnapTable);
        } finally {
            this.innerLock.unlock();
        }

    }

    public SnapTable snapModify(@NotNull BlockIdSquare.Builder builder,long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        return snapModify(builder, expectVersion, Version.gen());
    }

    /**
     * Same version check and push as snapOverlap, but the new snapshot is typed BLOCK_MODIFIED;
     * the return inside try still runs the unlock in finally.
     */
    public SnapTable snapModify(@NotNull BlockIdSquare.Builder builder,long expectVersion,long currentVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        this.innerLock.lock();
        try {
            if(this.getLatestSnap().version != expectVersion){
                throw new VersionStateException("table:[" + this.getLatestSnap().name + "] current version is:" + this.getLatestSnap().version + " can't snap table with version:" + expectVersion);
            }
            LOGGER.info("table:{},create new snap with block ids:{}", getLatestSnap().name, builder);
            final SnapTable newSnapTable = SnapTable.builder().cloning(this.getLatestSnap()).setColumnBlockBuilder(builder).version(currentVersion)
                    .setSnapType(SnapTable.SnapType.BLOCK_MODIFIED).build();
            this.pushLatest(newSnapTable);
            return newSnapTable;
        } finally {
            this.innerLock.unlock();
        }
    }

    /**
     * Pushes a caller-built snapshot that carries no data, after checking that it matches the
     * latest snapshot's uuid and name.
     */
    protected void snapFreshCustomTable(@NotNull SnapTable table ,long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        // Checked before taking the lock, so a snapshot that holds data fails without touching the
        // gallery.
        Preconditions.checkArgument(table.isDataEmpty() , "Can't direct snap fresh table with data info");
        this.innerLock.lock();
        try {
            SnapTable latestSnap = this.getLatestSnap();
            if(latestSnap.version != expectVersion){
                throw new VersionStateException("table:[" + latestSnap.name + "] current version is:" + latestSnap.version + " can't table snap with version:" + expectVersion);
            }
            Preconditions.checkArgument(Objects.equals(latestSnap.uuid,table.uuid)  ,"The snap table:[%s] try to push into the table must be same uuid with the table:[%s]",table.uuid,latestSnap.uuid);
            Preconditions.checkArgument(Objects.equals(latestSnap.name,table.name)  ,"The snap table:[%s] try to push into the table must be same uuid with the table:[%s]",table.name,latestSnap.name);
            LOGGER.info("Pushing fresh snap table:[{}] into table",latestSnap.toString());
            final SnapTable inner = SnapTable.builder().cloning(table).build();
            this.pushLatest(inner);
        } finally {
            this.innerLock.unlock();
        }
    }

    /**
     * Rebinds a MAP-sourced table to version srcVersion of its first source table and replaces its
     * block ids with the mapped ones.
     */
    public void snapMapTable(List<Pair<Long, Long>> blockIdsMap, long srcVersion, long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        this.innerLock.lock();
        try {
            if(this.getLatestSnap().version != expectVersion){
                throw new VersionStateException("table:[" + this.getLatestSnap().name + "] current version is:" + this.getLatestSnap().version + " can't table snap with version:" + expectVersion);
            }
            LOGGER.info("table:{},create new snap with block ids:{}", getLatestSnap().name, blockIdsMap.toArray());
            // Only tables whose latest source is MAP can be remapped, and the cast on the next
            // line depends on this check.
            Preconditions.checkState(this.getLatestSnap().tableSource.getType() == TableSource.Type.MAP,"table:[%s] source type is:[%s] not [MAP] source type" , this.getLatestSnap().name ,this.getLatestSnap().tableSource.getType());
            final MapTableSource source = (MapTableSource) this.getLatestSnap().tableSource;
            // Keyed by source block id, so if a source id appears twice the later pair wins. For
            // pairs (10,1) and (11,2) the map is {10=1, 11=2}.
            final Map<Long, Long> src2self = new HashMap<>();
            blockIdsMap.forEach(p -> {
                final Long l = src2self.put(p.getKey(), p.getValue());
            });
            // Collecting to a list keeps the pairs' encounter order even on a parallel stream, so
            // the same example yields block ids [1, 2].
            final List<Long> self = blockIdsMap.parallelStream().map(Pair::getValue).collect(Collectors.toList());
            // Only the first source table is carried into the new source; its space, name and uuid
            // are kept and its version is replaced by srcVersion.
            final SnapTableHandler snapTableHandler = source.sourceTables().get()[0];
            // clearBlockIds drops the cloned ids so the snapshot holds only the mapped ones. The
            // transformation is reused, and the version is newly generated rather than taken from
            // the caller.
            final SnapTable newSnapTable = SnapTable.builder().cloning(this.getLatestSnap()).clearBlockIds().blockIds(self)
                    .setTableSource(new MapTableSource(new SnapTableHandler(snapTableHandler.tableSpace , snapTableHandler.tableName ,snapTableHandler.tableUuid ,srcVersion ) , source.transformation().get() ,src2self)).version(Version.gen()).build();
            this.pushLatest(newSnapTable);
        } finally {
            this.innerLock.unlock();
        }
    }

    /**
     * Public form of the push for a caller-built snapshot, guarded by the same expected-version
     * check.
     */
    public void pushLatest(SnapTable newSnapTable ,long expectVersion) throws VersionStateException, VersionTableExistException, MetadataStorageManagerException {
        this.innerLock.lock();
        try {
            if(this.getLatestSnap().version != expectVersion){
                throw new VersionStateException("table:[" + this.getLatestSnap().name + "] current version is:" + this.getLatestSnap().version + " can't table snap with version:" + expectVersion);
            }
            this.pushLatest(newSnapTable);
        } finally {
            this.innerLock.unlock();
        }
    }
    /**
     * Every snapshot push ends here. The gallery is changed first and then serialised whole; on a
     * metadata store failure the just-added snapshot is popped, so memory matches what was stored,
     * and the exception is rethrown.
     */
    private void pushLatest(SnapTable newSnapTable)  throws VersionTableExistException, MetadataStorageManagerException {
        this.innerLock.lock();
        try {
            this.tableGallery.pushLatest(newSnapTable);
            try {
                this.persist(this);
            } catch (MetadataStorageManagerException e) {
                LOGGER.error("Persist table:[{}] got error",this.tableGallery.getLatestSnapTable().name);
                this.tableGallery.popLatest();
                throw e;
            }
        } finally {
            this.innerLock.unlock();
        }

    }

    /**
     * Writes the whole serialised gallery, not only the latest snapshot, under a key derived from
     * the latest snapshot's uuid.
     */
    private void persist(Table tableManager) throws MetadataStorageManagerException {
        final XPath tableMeta = this.schemaMetaResource.getSpacePathSystem().getTableMeta(tableManager.getLatestSnap().uuid);
        this.schemaMetaResource.getMetaStore().putMetaData(tableMeta, tableManager.getTableGallery().toByteArray());
    }

    /**
     * Removes the entry stored under the same uuid-derived key; any failure, checked or not, is
     * rethrown as MetadataStorageManagerException.
     */
    private void delete(Table tableManager) throws MetadataStorageManagerException {
        final XPath tableMeta = this.schemaMetaResource.getSpacePathSystem().getTableMeta(tableManager.getLatestSnap().uuid);
        try {
            this.schemaMetaResource.getMetaStore().removeMetaData(tableMeta);
        } catch (Exception e) {
            throw new MetadataStorageManagerException(e);
        }
    }

    public TableManagerStats getStats() {
        return stats;
    }

    /**
     * Gets whether this table is a system table or not.
     *
     * @return true if this table is a system table, otherwise returns false.
     */
    public boolean isSystemTable() {
        return false;
    }

    public void persist() throws MetadataStorageManagerException {
        persist(this);
    }

    public void delete() throws MetadataStorageManagerException {
        delete(this);
    }

    /**
     * Goes through the guarded removal path using the snapshot's version.
     */
    public void remove(SnapTable snapTable) throws MetadataStorageManagerException {
        this.remove(snapTable.version);
    }

    /**
     * When safe is true the guarded removal runs; otherwise only the creation-version check of
     * removeUnsafe applies.
     */
    public void remove(long version , boolean safe) throws MetadataStorageManagerException{
        if(safe){
            this.remove(version);
        }else {
            removeUnsafe(version);
        }
    }

    /**
     * When a data snapshot exists, only versions older than it may be removed: with the latest
     * data snap at version 50, version 40 is accepted while 50 or 60 is rejected. Without one, the
     * latest version and version 0 are protected.
     */
    private void remove(long version) throws MetadataStorageManagerException{
        this.innerLock.lock();
        try {
            final Optional<SnapTable> latestDataSnap = this.getLatestDataSnap();
            if(latestDataSnap.isPresent()){
                Preconditions.checkArgument(version < latestDataSnap.get().version ,"Can't remove the snap table before the latest data snap directly");
            }else {
                Preconditions.checkArgument(version != this.getLatestSnap().version , "Can't remove the latest snap table directly");
                Preconditions.checkArgument(version != 0 , "Can't remove the creation snap table directly");
            }
            final SnapTable latestSnap = this.getLatestSnap();
            LOGGER.info("Remove snap table:[{}]", tableSimpleInfo(latestSnap));

            // A version the gallery does not hold surfaces as IllegalStateException rather than as
            // a checked exception.
            try {
                this.tableGallery.remove(version);
            } catch (VersionTableNotExistException e) {
                throw new IllegalStateException(e);
            }
            // Persists the shortened gallery while still holding the lock.
            this.persist();
        } finally {
            this.innerLock.unlock();
        }
    }

    /**
     * Skips the data-snapshot and latest-version guards, so even the latest snapshot can be
     * removed. Only version 0 is refused, and that check runs before locking.
     */
    public void removeUnsafe(long version) throws MetadataStorageManagerException {
        Preconditions.checkArgument(version != 0 , "Can't remove the creation snap table directly");
        this.innerLock.lock();
        try {
            final SnapTable latestSnap = this.getLatestSnap();
            LOGGER.info("Remove table:[{}.{}] with version:[{}]", latestSnap.tablespace, latestSnap.name ,version);

            try {
                this.tableGallery.remove(version);
            } catch (VersionTableNotExistException e) {
                throw new IllegalStateException(e);
            }
            this.persist();
        } finally {
            this.innerLock.unlock();
        }
    }

    /**
     * Rejects version 0, a snapshot whose version equals the last entry's version, and a data-type
     * snapshot whose version is present in the list.
     */
    private void isUsable(SnapTable snapTable){
        final List<SnapTable> allTable = this.tableGallery.getAllTable();
        if(snapTable.version == 0){
            throw new IllegalArgumentException("Can't remove the creation version directly");
        }
        if(allTable.get(allTable.size() -1).version == snapTable.version){
            throw new IllegalArgumentException("Can't remove the latest snap table directly");
        }
        for (int i = allTable.size() -1 ; i >= 0 ; i--){
            final SnapTable table = allTable.get(i);
            if(SnapTable.isDataSnapType(snapTable.snapType) && table.version == snapTable.version){
                throw new IllegalArgumentException("Can't remove the latest snap with full data directly");
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TableManager [");
        builder.append("table=").append(getLatestSnap());
        builder.append("]");
        return builder.toString();
    }

    private final class TableManagerStatsImpl implements TableManagerStats {

        /**
         * Number of snapshot versions the gallery currently holds.
         */
        @Override
        public int getVersionSize() {
            return Table.this.tableGallery.size();
        }

        /**
         * Reports 0 here, as getTableSize below does.
         */
        @Override
        public long getBuffersUsedMemory() {
            return 0;
        }

        @Override
        public long getTableSize() {
            return 0;
        }
    }

}
