/*
 * Implements the storage contract by splitting each file into two parts. One is a metadata entry
 * held by UbsClient and keyed by user path. The other is column data kept in a StackFileSystem
 * under a data path derived from the entry's uuid through MatrixPathSystem. Open, create and
 * ensure resolve or create the metadata, map its uuid to a UbsLogicalPath, wrap both in a
 * SimpleUbsClosableFile and register that file as an applied resource of this manager. Batch
 * delete removes the metadata first and then removes every column path in one call. Export and
 * import run the metadata client and the stack file system under two named child contexts, and
 * publish the table's column paths as a parameter.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.tools.TrustSingleResourceManager;
import com.lorbenex.polars.ubs.path.ColumnPath;
import com.lorbenex.polars.ubs.path.LogicalPath;
import com.lorbenex.polars.ubs.path.MatrixPathSystem;
import com.lorbenex.polars.ubs.path.UbsLogicalPath;
import com.lorbenex.polars.ubs.server.SimpleUbsFileMeta;
import com.lorbenex.polars.ubs.server.UbsClient;
import com.lorbenex.polars.ubs.tier.StackFileSystem;

import io.grpc.ServerServiceDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitedBlockStorageServer extends TrustSingleResourceManager implements UnitedBlockStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnitedBlockStorageServer.class);
    /**
     * Both names are used by export and by import. They must stay equal so that executeImport
     * finds the child contexts that executeExport created.
     */
    private static final String EXP_IMP_UBS_META_CHILD_CONTEXT_NAME = "ubsMetaContext";
    private static final String EXP_IMP_STACK_FILE_SYSTEM_CHILD_CONTEXT_NAME = "stackFileSystemContext";
    private final StackFileSystem stackFileSystem;
    private final UbsClient ubsClient;
    /**
     * Returned as the resource manager name. For node "n1" it reads "UBS_Server_n1_" followed by
     * the startup runtime id.
     */
    private final String storageServerName;
    private final MatrixPathSystem matrixPathSystem;
    /**
     * This list starts empty and is filled only through addGrpcServices.
     */
    private final List<ServerServiceDefinition> grpcServices;

    private UnitedBlockStorageServer(StackFileSystem stackFileSystem, MatrixPathSystem matrixPathSystem, UbsClient ubsClient) {
        LOGGER.info("create ubs server:[{}]", matrixPathSystem.getUbsPathRegion().toString());
        // The stack file system is registered with the inherited closer, while the client and the
        // path system are only stored.
        this.stackFileSystem = closer.register(stackFileSystem);
        this.matrixPathSystem = matrixPathSystem;
        this.ubsClient = ubsClient;
        this.storageServerName = "UBS_Server_" + ubsClient.getNodeName() + "_" + Ids.runtimeIdFromStartup();
        this.grpcServices = new ArrayList<>();
    }

    public static UnitedBlockStorageServer create(StackFileSystem stackFileSystem, UbsClient ubsClient) {
        return create(stackFileSystem, MatrixPathSystem.createDefault(), ubsClient);
    }

    public static UnitedBlockStorageServer create(StackFileSystem stackFileSystem, MatrixPathSystem matrixPathSystem, UbsClient ubsClient) {
        return new UnitedBlockStorageServer(stackFileSystem, matrixPathSystem, ubsClient);
    }

    public StackFileSystem getStackFileSystem() {
        return stackFileSystem;
    }

    @Override
    public String __getResourceManagerName() {
        return storageServerName;
    }

    @Override
    public boolean exist(XPath userPath) {
        return this.ubsClient.exist(userPath);
    }

    @Override
    public Optional<UbsClosableFile> open(XPath userPath) {
        // A missing metadata entry yields Optional.empty, and no file object is created or
        // registered.
        Optional<SimpleUbsFileMeta> fileMeta = this.ubsClient.getFileMeta(userPath);
        if (fileMeta.isPresent()) {
            UbsLogicalPath logicalPath = this.matrixPathSystem.getDataLogicalPath(fileMeta.get().getUuid());
            // The data location comes from the metadata uuid, not from the user path. For uuid
            // "u1" it is the path system's data root resolved with "u1".
            SimpleUbsClosableFile ubsFile = new SimpleUbsClosableFile(this.stackFileSystem, userPath, logicalPath, this.ubsClient, this);
            LOGGER.info("open ubs file:[{}],r:[{}],l:[{}]", userPath.toString(), fileMeta.get().getFilePath(), logicalPath);
            // Every file handed out by this method is registered with this manager, and each call
            // creates a new file object.
            this.__registerAppliedResource(ubsFile);
            return Optional.of(ubsFile);
        }
        return Optional.empty();
    }

    @Override
    public UbsClosableFile create(XPath userPath) {
        // A path that already has metadata is refused with IllegalArgumentException. Only after
        // this check does ensurePath create the entry.
        if (this.ubsClient.exist(userPath)) {
            throw new IllegalArgumentException(String.format("This path:[%s] exist", userPath));
        }
        SimpleUbsFileMeta simpleUbsFileMeta = this.ubsClient.ensurePath(userPath);
        UbsLogicalPath logicalPath = this.matrixPathSystem.getDataLogicalPath(simpleUbsFileMeta.getUuid());
        LOGGER.info("create ubs file u:[{}],r:[{}],l:[{}]", userPath.toString(), simpleUbsFileMeta.getFilePath(), logicalPath);
        SimpleUbsClosableFile ubsClosableFile = new SimpleUbsClosableFile(this.stackFileSystem, userPath, logicalPath, this.ubsClient, this);
        this.__registerAppliedResource(ubsClosableFile);
        return ubsClosableFile;
    }

    @Override
    public UbsClosableFile ensure(XPath userPath) {
        {
            // Unlike create, there is no existence check. An existing entry is reused, a missing
            // one is created through ensurePath, and nothing is logged.
            SimpleUbsFileMeta simpleUbsFileMeta = this.ubsClient.ensurePath(userPath);
            UbsLogicalPath logicalPath = this.matrixPathSystem.getDataLogicalPath(simpleUbsFileMeta.getUuid());
            SimpleUbsClosableFile ubsClosableFile = new SimpleUbsClosableFile(this.stackFileSystem, userPath, logicalPath, this.ubsClient, this);
            this.__registerAppliedResource(ubsClosableFile);
            return ubsClosableFile;
        }
    }

    /**
     * Returns only the data path, without building or registering a file object.
     */
    public Optional<LogicalPath> dataPath(XPath userPath) {
        // The existence check comes first so that ensurePath only looks up an existing entry and
        // never creates one for an unknown path.
        if (this.ubsClient.exist(userPath)) {
            SimpleUbsFileMeta simpleUbsFileMeta = this.ubsClient.ensurePath(userPath);
            UbsLogicalPath logicalPath = this.matrixPathSystem.getDataLogicalPath(simpleUbsFileMeta.getUuid());
            return Optional.of(logicalPath);
        }
        return Optional.empty();
    }

    @Override
    public Iterator<XPath> allPaths() {
        return this.ubsClient.getAllPath();
    }

    /**
     * Definitions are appended, so calling this twice with the same list adds duplicates.
     */
    public void addGrpcServices(List<ServerServiceDefinition> serviceDefinitions) {
        grpcServices.addAll(serviceDefinitions);
    }

    @Override
    public List<ServerServiceDefinition> getGrpcServices() {
        // The internal list itself is returned, so changes made by the caller affect this server.
        return grpcServices;
    }

    @Override
    public void delete(XPath path) {
        // Going through open registers the file as a resource before it is closed. A path without
        // metadata makes this method do nothing.
        Optional<UbsClosableFile> ubsFile = open(path);
        if (ubsFile.isPresent()) {
            UbsClosableFile ubsClosableFile = ubsFile.get();
            try {
                // The file is closed before it is deleted. If close throws an IOException, that is
                // wrapped in IllegalStateException and the delete is skipped.
                ubsClosableFile.close();
            } catch (IOException e) {
                throw new IllegalStateException("delete path:[" + path.toString() + "] got error", e);
            }
            ubsClosableFile.delete();
        }
    }

    @Override
    public void delete(XPath[] paths) {
        // The metadata is read before deleteFiles runs. The uuids and column lists captured here
        // are the only source for the data paths built after the metadata is gone.
        Optional<SimpleUbsFileMeta>[] fileMetas = this.ubsClient.getFileMetas(paths);
        // The metadata array must line up index by index with the paths, because fileMetas[i] is
        // paired with paths[i] below.
        Preconditions.checkArgument(fileMetas.length == paths.length, "paths size is {}, but got {} metas", paths.length, fileMetas.length);
        LOGGER.info("delete ubs file metas:[{}]", Arrays.toString(paths));
        try {
            // All metadata entries are removed in one call before any column data is touched.
            this.ubsClient.deleteFiles(paths);
            List<XPath> columPaths = new ArrayList<>();
            for (int i = 0; i < paths.length; i++) {
                Optional<SimpleUbsFileMeta> meta = fileMetas[i];
                XPath userPath = paths[i];
                // A path with no metadata adds no column paths, but it still goes to deleteFiles
                // above.
                if (meta.isPresent()) {
                    UbsLogicalPath logicalPath = matrixPathSystem.getDataLogicalPath(meta.get().getUuid());
                    List<Column> columns = meta.get().getColumns();
                    LOGGER.info("delete ubs file:[{},{}]", userPath, logicalPath.toXPath());
                    for (Column column : columns) {
                        // For uuid "u1" with columns at serial positions 0 and 1, this adds the
                        // data root resolved with "u1/col_0" and "u1/col_1".
                        ColumnPath path = logicalPath.createColumnPath(column);
                        columPaths.add(path.toXPath());
                    }
                }
            }
            // All collected column paths go to the stack file system in one batch, and this array
            // may be empty.
            this.stackFileSystem.delete(columPaths.toArray(new XPath[0]));
        } catch (Exception e) {
            // The message lists every requested path with its uuid, or with "null" where no
            // metadata was found. For example: "[a:u1],[b:null],".
            StringBuffer message = new StringBuffer();
            for (int i = 0; i < paths.length; i++) {
                Optional<SimpleUbsFileMeta> meta = fileMetas[i];
                if (meta.isPresent()) {
                    message.append("[").append(paths[i]).append(":").append(meta.get().getUuid()).append("],");
                } else {
                    message.append("[").append(paths[i]).append(":null").append("],");
                }
            }
            LOGGER.error("failed to delete files: {}", message);
            LOGGER.error(e.getMessage(), e);
            // Any exception, including a failed precondition, is logged and rethrown as
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("failed to delete files: " + message, e);
        }
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // The column path parameter is stored before either child export runs, so both exports
        // receive it through the parameter manager.
        this.putColumnsXpath(parameterManager);
        this.ubsClient.executeExport(context.createChildContext(EXP_IMP_UBS_META_CHILD_CONTEXT_NAME), parameterManager);
        this.stackFileSystem.executeExport(context.createChildContext(EXP_IMP_STACK_FILE_SYSTEM_CHILD_CONTEXT_NAME), parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Optional<ImportContext> ubsMetaContext = context.getChildContext(EXP_IMP_UBS_META_CHILD_CONTEXT_NAME);
        Optional<ImportContext> stackFileSystemContext = context.getChildContext(EXP_IMP_STACK_FILE_SYSTEM_CHILD_CONTEXT_NAME);
        // Both child contexts are required. The import stops before touching either part if one is
        // missing.
        Preconditions.checkArgument(ubsMetaContext.isPresent(), "Can't find child context : %s", EXP_IMP_UBS_META_CHILD_CONTEXT_NAME);
        Preconditions.checkArgument(stackFileSystemContext.isPresent(), "Can't find child context : %s", EXP_IMP_STACK_FILE_SYSTEM_CHILD_CONTEXT_NAME);
        // The metadata is imported first, so that putColumnsXpath resolves the table path against
        // the imported entries before the stack file system import runs.
        this.ubsClient.executeImport(ubsMetaContext.get(), parameterManager);
        this.putColumnsXpath(parameterManager);
        this.stackFileSystem.executeImport(stackFileSystemContext.get(), parameterManager);
    }

    private void putColumnsXpath(ParameterManager parameterManager) {
        // ensurePath creates a metadata entry when the table path has none. Such a new entry may
        // have no columns and then gives an empty array.
        SimpleUbsFileMeta simpleUbsFileMeta = this.ubsClient.ensurePath(XPath.get(parameterManager.getParameterNameTableXpath()));
        UbsLogicalPath ubsLogicalPath = this.matrixPathSystem.getDataLogicalPath(simpleUbsFileMeta.getUuid());
        List<Column> columns = simpleUbsFileMeta.getColumns();
        String[] columnXPath = new String[columns.size()];
        for (int i = 0; i < columns.size(); ++i) {
            // Each entry is the string form of a column path. For uuid "t1" and a column at serial
            // position 3, it is the data root resolved with "t1/col_3".
            columnXPath[i] = ubsLogicalPath.createColumnPath(columns.get(i)).toXPath().toString();
        }
        // The array is stored under the key "columnMatrixXpathArray", with one entry per column in
        // the order the metadata lists them.
        parameterManager.putParameter("columnMatrixXpathArray", columnXPath);
    }
}
