/*
 * Hands out a table's storage resources (block input streams, block descriptor iterators, output
 * streams and cleaners) loaded through spaceStorageManager, and takes them back. Each open
 * registers the resource in resourceSupervisor, asks resourceClient for a permission handle, and
 * then maps the resource id in resource2Table. If permission is refused, it unregisters and closes
 * the resource before throwing. Each release runs the reverse under the same lock family:
 * unregister, drop the mapping, return the permission, close, then compare identities. Output
 * streams are also tracked by outputController, which can refuse a second output for a table.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.exception.OutputStreamExistsException;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.io.UuidResourceBase;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.storage.cluster.ClusterStorageResourceSecurityClient;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;
import com.lorbenex.polars.utils.Utils;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStorageIOService implements StorageIOService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterStorageIOService.class);
    
    /**
     * Source of the Storage for a (space, table) pair; every open method, storageContains and
     * storageApply reach it through getStorage.
     */
    private final SpaceStorageManager                spaceStorageManager;
    /**
     * Registry of every resource currently handed out. It is registered with closer in the
     * constructor, so close() fails while anything opened here is still unreleased.
     */
    private final IOStreamRelationShipSupervisor     resourceSupervisor = new IOStreamRelationShipSupervisor();
    /**
     * Tracks the output stream recorded for each table. openBlockOutputStream consults it before
     * creating a stream, and both its failure path and releaseOutput release the stream from it.
     */
    private final SafeStorageIOService.TableOutputController outputController   = new SafeStorageIOService.TableOutputController();
    private final Closer                             closer             = Closer.create();

    /**
     * Bucket count passed to each of the three lock families below.
     */
    private static final int                         LOCK_BUCKET_SIZE = 64;
    /**
     * Guards the check-then-record step on outputController, plus output release, for a table
     * uuid.
     */
    private final BucketReentrantLock outputLock              = new BucketReentrantLock(LOCK_BUCKET_SIZE);
    /**
     * Shared by input streams and block descriptor iterators, both for opening and for releasing.
     */
    private final BucketReentrantLock inputLock               = new BucketReentrantLock(LOCK_BUCKET_SIZE);
    /**
     * Used only by openBlockCleaner and releaseCleaner.
     */
    private final BucketReentrantLock cleanLock               = new BucketReentrantLock(LOCK_BUCKET_SIZE);
    
    private final ClusterStorageResourceSecurityClient resourceClient;
    private final SnapRoleIdentity snapRoleIdentity;
    /**
     * Maps a resource id to the TableIdentity recorded at open. Release uses it to return the
     * permission for the stored table and to check the caller's identity. Entries are added under
     * three different lock families, so concurrent puts can happen here.
     */
    private final Map<String, TableIdentity> resource2Table = new ConcurrentHashMap<>();

    public ClusterStorageIOService(SnapRoleIdentity snapRoleIdentity, ClusterStorageResourceSecurityClient client,
                                   SpaceStorageManager spaceStorageManager) {
        this.spaceStorageManager = spaceStorageManager;
        this.resourceClient = client;
        this.snapRoleIdentity = snapRoleIdentity;
        // Because of this, close() closes the supervisor, which throws ResourceLeakException while
        // any resource is still registered.
        closer.register(resourceSupervisor);
    }

    public SafeStorageIOService.TableOutputController getOutputController() {
        return outputController;
    }

    public ClusterStorageResourceSecurityClient getResourceClient() {
        return resourceClient;
    }

    private TaskInfo getTaskInfo(String resourceId){
        return TaskInfo.create("a",1L);
    }
    
    private Storage getStorage(String space, SnapTable table) {
        // Called afresh on every open, contains and apply call; this class keeps no Storage of its
        // own.
        return this.spaceStorageManager.loadTableStorage(space, table);
    }

    @Override
    public void close() throws IOException {
        // Fails with a leak error unless every opened resource was released first through the
        // release methods.
        closer.close();
    }

    public IOStreamRelationShipSupervisor getResourceSupervisor() {
        return resourceSupervisor;
    }

    @Override
    public BlockCleaner openBlockCleaner(String space, SnapTable table,
                                         TaskInfo taskInfo, String cleaner) {
        Preconditions.checkNotNull(table);
        Preconditions.checkNotNull(cleaner);
        Preconditions.checkNotNull(taskInfo);

        // The lock is chosen by table.uuid, while releaseCleaner locks by the TableIdentity's
        // uuid. The two serialize only when these uuids match.
        Lock lock = cleanLock.getLock(table.uuid);
        try {
            lock.lock();
            try {
                Storage storage = getStorage(space, table);
                BlockCleaner output = storage.openGC(taskInfo.getTaskName());
                // put returns false when this resource is already registered. The new cleaner is
                // then closed so it is not left open when the exception is thrown.
                if (!resourceSupervisor.put(output, taskInfo, table)) {
                    output.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] cleaner stream " +
                            "with same id:[{}]", taskInfo, table.name, output.getResourceId()));
                }
                TableIdentity tableIdentity = TableIdentity.create(table);
                // Permission is requested only after registration, so the refusal branch below
                // must undo the registration as well as close the cleaner.
                ClusterStorageResourceSecurityClient.ResourceHandler resourceHandler =
                        resourceClient.applyCleanerHandler(snapRoleIdentity,
                        tableIdentity, output.getResourceId());
                if (!resourceHandler.isSuccess()) {
                    LOGGER.warn("Table:[{}] apply output failed,info:[{}]", space, resourceHandler.getFailedInfo());
                    // No resource2Table entry exists yet, so undoing the registration and closing
                    // is the whole rollback.
                    resourceSupervisor.release(output);
                    output.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] cleaner stream :[{}] failed," +
                            "info:[{}]", taskInfo, table.name, output.getResourceId(), resourceHandler.getFailedInfo()));
                } else{
                    // Each resource id may be mapped to one table only; a duplicate id fails this
                    // check.
                    Preconditions.checkState(resource2Table.put(output.getResourceId(), tableIdentity) == null,
                            "The table:[%s] cleaner resource:[%s] exist", tableIdentity, output.getResourceId());
                }
                return output;
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            // Every failure in the block, including the IllegalStateExceptions above, reaches the
            // caller wrapped as a PolarsStorageException.
            throw new PolarsStorageException(e);
        }
    }

    @Override
    public boolean storageContains(String space, SnapTable snapTables, Column[] columns) {
        // Unlocked query with no registration; both table and columns must be non-null.
        return getStorage(space, Preconditions.checkNotNull(snapTables)).contains(Preconditions.checkNotNull(columns));
    }

    @Override
    public BlockInputStream openBlockInputStream(String space, SnapTable table,
                                                 TaskInfo taskInfo, SnapTableIdentity tableIdentity,
                                                 BlockIdSquare restrainedBlockIds,
                                                 Column[] usedColumns,
                                                 DataSourceExpression filter,
                                                 Map<String, String> properties) {
        Preconditions.checkNotNull(table);
        Preconditions.checkNotNull(tableIdentity);
        Preconditions.checkNotNull(usedColumns);
        Preconditions.checkNotNull(taskInfo);
        // Shares inputLock with block descriptor iterators, keyed by table.uuid.
        Lock lock = this.inputLock.getLock(table.uuid);
        try {
            lock.lock();
            try {
                Storage storage = getStorage(space, table);
                BlockInputStream input = storage.createInputStream(taskInfo.getTxnId(),
                        tableIdentity,
                        restrainedBlockIds,
                        usedColumns,
                        filter, properties);
                // A duplicate registration closes the fresh stream before failing, so it is not
                // left open.
                if (!resourceSupervisor.put(input, taskInfo, table)) {
                    input.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] in stream with same id:[{}]", taskInfo, table.name, input.getResourceId()));
                }
                // Permission is requested for the used columns of tableIdentity, not only for the
                // table.
                ClusterStorageResourceSecurityClient.ResourceHandler resourceHandler =
                        resourceClient.applyInputHandler(snapRoleIdentity,
                                tableIdentity, usedColumns, input.getResourceId());
                if (!resourceHandler.isSuccess()) {
                    LOGGER.warn("Table:[{}] apply output failed,info:[{}]", space, resourceHandler.getFailedInfo());
                    resourceSupervisor.release(input);
                    input.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] in stream :[{}] failed," +
                            "info:[{}]", taskInfo, table.name, input.getResourceId(), resourceHandler.getFailedInfo()));
                }
                // The stored identity is built from the SnapTableIdentity argument rather than
                // from table. releaseInput later compares the caller's identity against it.
                TableIdentity identity = TableIdentity.create(tableIdentity);
                Preconditions.checkState(resource2Table.put(input.getResourceId(), identity) == null,
                        "The table:[%s] input resource:[%s] exist", identity, input.getResourceId());
                return input;
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }
    }

    @Override
    @GuardedBy(value="service")
    public BlockOutputStream openBlockOutputStream(String space, SnapTable table, Column[] usedColumns, TaskInfo taskInfo) throws OutputStreamExistsException {
        Preconditions.checkNotNull(table);
        Preconditions.checkNotNull(usedColumns);
        Preconditions.checkNotNull(taskInfo);

        // Lock by table uuid. The availability check and recordOutput below both run while it is
        // held, so two openers of one table cannot both pass the check before either records.
        Lock lock = this.outputLock.getLock(table.uuid);
        try {
            lock.lock();
            try {
                if (!outputController.outputAvailable(table)) {
                    // The existing stream is fetched only to build the error message.
                    BlockOutputStream blockOutputStream = outputController.getOutputStream(table);
                    throw new OutputStreamExistsException(Utils.format(
                            "Table:[{}] in task:[{}] can't open output now caused by the output in task:[{}]", table.name, taskInfo, getTaskInfo(blockOutputStream.getResourceId())));
                }
                Storage storage = getStorage(space, table);
                BlockOutputStream output = storage.createOutputStream(taskInfo.getTxnId(), usedColumns);

                // A non-UuidResourceBase output is closed first, because the check below then
                // throws and the stream would otherwise stay open.
                if (!(output instanceof UuidResourceBase)) {
                    output.close();
                }
                Preconditions.checkState(output instanceof UuidResourceBase,
                        "The output:[%s] not support cluster",
                        output.getClass().getSimpleName());

                // Registration comes before recordOutput, so a duplicate id fails before the
                // table's output slot is touched.
                if (!resourceSupervisor.put(output, taskInfo, table)) {
                    output.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] output stream with same id:[{}]", taskInfo, table.name, output.getResourceId()));
                }
                // Recorded before the permission request, so the refusal branch below must also
                // release it from outputController.
                outputController.recordOutput(table, output);
                TableIdentity identity = TableIdentity.create(table);
                ClusterStorageResourceSecurityClient.ResourceHandler resourceHandler =
                        resourceClient.applyOutputHandler(snapRoleIdentity,
                                identity, usedColumns, output.getResourceId());
                if (!resourceHandler.isSuccess()) {
                    LOGGER.warn("Table:[{}] apply output failed,info:[{}]", space, resourceHandler.getFailedInfo());
                    resourceSupervisor.release(output);
                    outputController.release(output);
                    output.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] output stream :[{}] failed," +
                            "info:[{}]", taskInfo, table.name, output.getResourceId(), resourceHandler.getFailedInfo()));
                }
                // This runs only after permission is granted, so a refused open leaves no mapping
                // behind.
                Preconditions.checkState(resource2Table.put(output.getResourceId(), identity) == null,
                        "The table:[%s] output resource:[%s] exist", identity, output.getResourceId());
                LOGGER.info("Task:[{}] open table:[{}] output stream :[{}] success", taskInfo, table.name, output.getResourceId());
                return output;
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            // OutputStreamExistsException is rethrown as itself, whether it was thrown directly or
            // arrived as the cause of an ExecutionException. This keeps the declared checked type
            // for callers; everything else is wrapped.
            if(e instanceof ExecutionException && e.getCause() instanceof OutputStreamExistsException) {
                throw (OutputStreamExistsException) e.getCause();
            }
            if (e instanceof OutputStreamExistsException){
                throw (OutputStreamExistsException) e;
            }
            throw new PolarsStorageException(e);
        }
    }

    @Override
    public BlockDescriptorIterator openBlockDescriptorIterator(String space,
                                                               SnapTable table,
                                                               TaskInfo taskInfo,
                                                               SnapTableIdentity tableIdentity,
                                                               BlockIdSquare restrainedBlockIds,
                                                               Column[] usedColumns,
                                                               DataSourceExpression filter,
                                                               Map<String, String> properties) {
        Preconditions.checkNotNull(table);
        Preconditions.checkNotNull(tableIdentity);
        Preconditions.checkNotNull(usedColumns);
        Preconditions.checkNotNull(taskInfo);
        // Iterators share inputLock with input streams for the same table uuid.
        Lock lock = this.inputLock.getLock(table.uuid);

        try {
            lock.lock();
            try {
                Storage storage = getStorage(space, table);
                // Options come from BlockInputOptions.defaultOptions for the used columns rather
                // than from the caller.
                BlockDescriptorIterator iterator = storage.createBlockDescriptorIterator(taskInfo.getTxnId(),
                        tableIdentity, restrainedBlockIds,
                        usedColumns, filter,
                        BlockInputOptions.defaultOptions(usedColumns));
                // A duplicate registration closes the fresh iterator before failing.
                if (!resourceSupervisor.put(iterator, taskInfo, table)) {
                    iterator.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] block descriptor iterator with same id:[{}]", taskInfo, table.name, iterator.getResourceId()));
                }
                ClusterStorageResourceSecurityClient.ResourceHandler resourceHandler =
                        resourceClient.applyInputHandler(snapRoleIdentity,
                                tableIdentity, usedColumns, iterator.getResourceId());
                if (!resourceHandler.isSuccess()) {
                    LOGGER.warn("Table:[{}] apply output failed,info:[{}]", space, resourceHandler.getFailedInfo());
                    resourceSupervisor.release(iterator);
                    iterator.close();
                    throw new IllegalStateException(Utils.format("Task:[{}] open table:[{}] block descriptor iterator :[{}] failed," +
                            "info:[{}]", taskInfo, table.name, iterator.getResourceId(), resourceHandler.getFailedInfo()));
                }
                // Keyed with an identity built from the SnapTableIdentity, which the release
                // method later compares against the caller's identity.
                TableIdentity identity = TableIdentity.create(tableIdentity);
                Preconditions.checkState(resource2Table.put(iterator.getResourceId(), identity) == null,
                        "The table:[%s] block descriptor iterator resource:[%s] exist", identity, iterator.getResourceId());
                return iterator;
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            throw new PolarsStorageException(e);
        }

    }

    /**
     * The steps are: drop the supervisor entry, remove the id mapping, return permission, close,
     * then check the identity. A second release logs an error, then fails on the missing mapping.
     */
    @Override
    public void releaseInput(TableIdentity tableIdentity, BlockInputStream input){
        Preconditions.checkNotNull(input);
        // The lock comes from tableIdentity.uuid. It serializes with openBlockInputStream only if
        // this uuid equals the table.uuid used at open.
        Lock lock = this.inputLock.getLock(tableIdentity.uuid);
        try {
            lock.lock();
            try {
                if (!resourceSupervisor.release(input)) {
                    LOGGER.error("Resource:[{}] not exist,which may be released more than one time", input.getResourceId());
                }

                TableIdentity storeIdentity = Preconditions.checkNotNull(resource2Table.remove(input.getResourceId()),
                        "Resource:[%s] missing", input.getResourceId());

                // The permission is returned for the identity stored at open, not for the caller's
                // argument.
                resourceClient.releaseInputPermission(snapRoleIdentity, storeIdentity, input.getResourceId());
                try {
                    // A close failure is only logged, so the identity check below still runs.
                    input.close();
                } catch (IOException e) {
                    LOGGER.error("Close stream with id:[{}] got error.", input.getResourceId(), e);
                }

                // This runs after cleanup, so a mismatched identity still leaves the stream
                // released and closed before the exception.
                Preconditions.checkArgument(Objects.equals(storeIdentity, tableIdentity),
                        "The store id:[%s] but:[%s]", storeIdentity, tableIdentity);
            } finally {
                lock.unlock();
            }
            return;
        } catch (Exception e){
            throw new PolarsStorageException(e);
        }
    }

    @Override
    public void releaseCleaner(TableIdentity tableIdentity, BlockCleaner blockCleaner){
        Preconditions.checkNotNull(blockCleaner);
        // Uses cleanLock by the identity's uuid, matching openBlockCleaner only when it equals the
        // table.uuid used there.
        Lock lock = this.cleanLock.getLock(tableIdentity.uuid);
        try {
            lock.lock();
            try {
                // A second release logs here and then fails at the missing mapping below, without
                // returning the cleaner permission or closing again.
                if (!resourceSupervisor.release(blockCleaner)) {
                    LOGGER.error("Resource:[{}] not exist,which may be released more than one time", blockCleaner.getResourceId());
                }
                TableIdentity storeIdentity = Preconditions.checkNotNull(resource2Table.remove(blockCleaner.getResourceId()),
                        "Resource:[%s] missing", blockCleaner.getResourceId());
                // Cleaner permission for the table stored at open.
                resourceClient.releaseCleanerPermission(snapRoleIdentity, storeIdentity, blockCleaner.getResourceId());
                try {
                    // A close failure is logged and swallowed so the identity check still runs.
                    blockCleaner.close();
                } catch (IOException e) {
                    LOGGER.error("Close stream with id:[{}] got error.", blockCleaner.getResourceId(), e);
                }
                // Checked last, so a mismatch throws only after the cleaner has been fully
                // released.
                Preconditions.checkArgument(Objects.equals(storeIdentity, tableIdentity),
                        "The store id:[%s] but:[%s]", storeIdentity, tableIdentity);
            } finally {
                lock.unlock();
            }
            return;
        } catch (Exception e){
            throw new PolarsStorageException(e);
        }
    }

    @Override
    public void releaseOutput(TableIdentity tableIdentity, BlockOutputStream output){
        Preconditions.checkNotNull(output);
        try {
            // Same lock family and uuid rule as openBlockOutputStream.
            Lock lock = this.outputLock.getLock(tableIdentity.uuid);
            lock.lock();
            try {
                // On a repeated release, this logs and then still calls outputController.release
                // before the missing mapping throws.
                if (!resourceSupervisor.release(output)) {
                    LOGGER.error("Resource:[{}] not exist,which may be released more than one time", output.getResourceId());
                }
                // Released from outputController before the mapping lookup that can throw, and
                // before the permission is returned.
                outputController.release(output);
                TableIdentity storeIdentity = Preconditions.checkNotNull(resource2Table.remove(output.getResourceId()),
                        "Resource:[%s] missing", output.getResourceId());
                // Output permission for the identity stored at open.
                resourceClient.releaseOutputPermission(snapRoleIdentity, storeIdentity, output.getResourceId());
                try {
                    // A close failure is logged only, so the identity check still runs.
                    output.close();
                } catch (IOException e) {
                    LOGGER.error("Close stream with id:[{}] got error.", output.getResourceId(), e);
                }
                // A mismatch throws only after the output has been unregistered, released and
                // closed.
                Preconditions.checkArgument(Objects.equals(storeIdentity, tableIdentity),
                        "The store id:[%s] but:[%s]", storeIdentity, tableIdentity);
            } finally {
                lock.unlock();
            }
            return;
        } catch (Exception e){
            throw new PolarsStorageException(e);
        }
    }

    @Override
    public void releaseBlockDescriptorIterator(TableIdentity tableIdentity, BlockDescriptorIterator descriptorIterator) {
        Preconditions.checkNotNull(descriptorIterator);
        // Iterators are released under inputLock, like input streams.
        Lock lock = this.inputLock.getLock(tableIdentity.uuid);
        try {
            lock.lock();
            try {
                // A second release logs here, then fails at the missing mapping without returning
                // the permission again.
                if (!resourceSupervisor.release(descriptorIterator)) {
                    LOGGER.error("Resource:[{}] not exist,which may be released more than one time", descriptorIterator.getResourceId());
                }
                TableIdentity storeIdentity = Preconditions.checkNotNull(resource2Table.remove(descriptorIterator.getResourceId()),
                        "Resource:[%s] missing", descriptorIterator.getResourceId());
                // Iterators return input permission, matching applyInputHandler at open.
                resourceClient.releaseInputPermission(snapRoleIdentity, storeIdentity, descriptorIterator.getResourceId());
                try {
                    // A close failure is logged, not thrown, so the identity check below still
                    // runs.
                    descriptorIterator.close();
                } catch (IOException e) {
                    LOGGER.error("Close block descriptor iterator with id:[{}] got error.", descriptorIterator.getResourceId(), e);
                }
                // Checked after cleanup, so a mismatch throws with the iterator already released.
                Preconditions.checkArgument(Objects.equals(storeIdentity, tableIdentity),
                        "The store id:[%s] but:[%s]", storeIdentity, tableIdentity);
            } finally {
                lock.unlock();
            }
            return;
        } catch (Exception e){
            throw new PolarsStorageException(e);
        }
    }

    @Override
    public void storageApply(String space, @NotNull SnapTable target, @NotNull Consumer<Storage> prepareAndCheck) {
        // Both arguments must be non-null. The consumer gets the table's storage with no lock or
        // supervisor registration, and its exceptions propagate unwrapped.
        Preconditions.checkNotNull(target);
        Preconditions.checkNotNull(prepareAndCheck);

        prepareAndCheck.accept(getStorage(space, target));
    }
}
