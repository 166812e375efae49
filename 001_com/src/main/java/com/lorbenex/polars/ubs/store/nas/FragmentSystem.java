/*
 * Maps logical paths to fragment files whose metadata lives behind a FragmentFileClient, and keeps
 * opened files in a bounded in-memory cache keyed by path. Lookups try the cache first and
 * otherwise load the file header through a RemoteHeaderFactory built on the same client, then
 * build and cache a FragmentFile. Each FragmentFile receives callbacks into this resource manager,
 * so the inputs and outputs it opens are registered here and later released with __release.
 * Existence checks, deletes, slice queries and import/export go straight to the client. Creating a
 * system can first check that the local disk mapping and the server agree on the same directory.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.tools.TrustSingleResourceManager;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;
import com.lorbenex.polars.ubs.store.nas.server.FragmentFileClient;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分片文件系统，文件元数据由{@code FragmentFileClient}管理，打开的文件会被缓存
 */
public class FragmentSystem extends TrustSingleResourceManager implements SunImport, SunExport {
    public static final String CHECK_DISK_PREFIX = "checkRoot_";
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentSystem.class);
    /**
     * Holds at most 1024 files, and an entry is dropped after a day with no access; a dropped file
     * is rebuilt from its header on the next open.
     */
    private final Cache<XPath, FragmentFile> fileMetaMap = CacheBuilder.newBuilder()
            .maximumSize(1024)
            .expireAfterAccess(Duration.ofDays(1))
            .build();
    private final Function<XPath, Path> toDiskPath;
    private final HeaderFactory headerFactory;
    private final FragmentFileClient fragmentFileClient;

    private FragmentSystem(Function<XPath, Path> toDiskPath,
                           FragmentFileClient fragmentFileClient,
                           final HeaderFactory headerFactory) {
        this.toDiskPath = toDiskPath;
        this.fragmentFileClient = fragmentFileClient;
        this.headerFactory = headerFactory;
    }

    protected static FileChannel defaultOutput(Path path) throws IOException {
        return IOUtils.createRandomAccessFileChannel(path, "rw");
    }


    /**
     * Computes the disk path of the root path only for logging and for the error message; when
     * checking is on, a mismatch fails with IllegalArgumentException.
     */
    public static FragmentSystem create(Function<XPath, Path> toDiskPath,
                                        FragmentFileClient simpleFileClient,
                                        boolean checkDiskPath) {
        Path diskPath = toDiskPath.apply(XPath.get(""));
        if (checkDiskPath) {
            Preconditions.checkArgument(checkToDiskPath(toDiskPath, simpleFileClient),
                    "The current ToDiskPath not correct,current:[%s]", diskPath);
        }
        LOGGER.info("create fragment system,disk path:[{}]", diskPath.toString());
        return new FragmentSystem(toDiskPath, simpleFileClient, new RemoteHeaderFactory(simpleFileClient));
    }

    public static FragmentSystem create(Function<XPath, Path> toDiskPath,
                                        FragmentFileClient simpleFileClient) {
        return create(toDiskPath, simpleFileClient, true);
    }


    /**
     * 校验当前路径是否可用:
     * 1、创建的临时目录一定不能在当前路径下已存在
     * 2、将创建的临时目录名告诉服务器，服务器需要能找到并返回true
     */
    public static boolean checkToDiskPath(Function<XPath, Path> toDiskPath, FragmentFileClient simpleFileClient) {
        // The random suffix keeps the probe name unique, giving a name such as checkRoot_ followed
        // by a UUID, which the local mapping and the server must both resolve.
        String temp = CHECK_DISK_PREFIX + UUID.randomUUID().toString();
        Path apply = toDiskPath.apply(XPath.get(temp));
        try {
            File file = apply.toFile();
            Preconditions.checkArgument(!file.exists(), "File:[%s] exist", file.getAbsolutePath());
            // mkdir returns false when the parent directory is missing, which means the mapping
            // does not point at an existing root.
            Preconditions.checkArgument(file.mkdir(),
                    "File:[%s] parent not exist", file.getAbsolutePath());
            // True only when the server finds the directory just created under the same name.
            return simpleFileClient.checkDiskPath(temp);
        } finally {
            FileUtils.deleteQuietly(apply.toFile());
        }
    }

    private FragmentFileMeta createFileMeta(XPath path) {
        return new SimpleFragmentFileMeta(path, this.fragmentFileClient);
    }

    protected FragmentFile ensureFragmentFile(XPath path) {
        return ensureFragmentFile(path, path);
    }

    /**
     * Opens the file if the cache or server knows it and otherwise creates it; a create that
     * reports an existing file means it was made after the first lookup, so it is opened again and
     * must now be found.
     */
    protected FragmentFile ensureFragmentFile(XPath userPath, XPath path) {
        Optional<FragmentFile> fragmentFile = openFile(userPath, path);
        if (fragmentFile.isPresent()) {
            return fragmentFile.get();
        }
        try {
            return createFile(userPath, path);
        } catch (FileAlreadyExistsException e) {
            Optional<FragmentFile> file = openFile(userPath, path);
            if (Objects.equals(userPath, path)) {
                Preconditions.checkState(file.isPresent(), "The file:[%s] ", path);
            } else {
                Preconditions.checkState(file.isPresent(), "The file:[%s] logical:[%s]", userPath, path);
            }
            return file.get();
        }
    }

    /**
     * Returns only a cached entry and never asks the server.
     */
    protected Optional<FragmentFile> getCachedFragmentFile(XPath userPath, XPath path) {
        FragmentFile ifPresent = fileMetaMap.getIfPresent(userPath);
        return Optional.ofNullable(ifPresent);
    }

    /**
     * 如果该VirtualFile已经存在则抛出异常
     *
     * @param idPath 文件路径
     */
    public FragmentFile createFile(XPath idPath) throws FileAlreadyExistsException {
        return createFile(idPath, idPath);
    }

    /**
     * Registers the file with the server, wraps the returned header and caches the result under
     * idPath; fails with IllegalStateException when idPath is already cached.
     */
    public FragmentFile createFile(XPath userPath, XPath idPath) throws FileAlreadyExistsException {
        if (Objects.equals(userPath, idPath)) {
            LOGGER.info("create fragment file:[{}]", userPath);
        } else {
            LOGGER.info("create fragment file:[{}],logical path:[{}]", userPath, idPath);
        }
        Preconditions.checkState(fileMetaMap.getIfPresent(idPath) == null, "The path:[%s] exist", idPath);
        FragmentFileHeaderProto localFileHeaderProto = fragmentFileClient.createFragmentFile(idPath);
        // The release and register callbacks tie every input and output opened on this file to
        // this resource manager.
        FragmentFile file = FragmentFile.createFile(
                userPath,
                idPath,
                LocalVirtualFileHeader.create(localFileHeaderProto),
                toDiskPath,
                headerFactory,
                createFileMeta(idPath),
                this::releaseOutput,
                this::__registerAppliedResource,
                this::releaseInput,
                this::__registerAppliedResource);
        fileMetaMap.put(idPath, file);
        return file;
    }

    public Function<XPath, Path> getToDiskPath() {
        return toDiskPath;
    }


    public Optional<FragmentFile> openFile(XPath logicalPath) {
        return openFile(logicalPath, logicalPath);
    }

    /**
     * 打开文件，先从缓存中获取，缓存中没有时读取文件头并放入缓存
     */
    public Optional<FragmentFile> openFile(XPath userPath, XPath logicalPath) {
        FragmentFile ifPresent = fileMetaMap.getIfPresent(logicalPath);
        if (ifPresent != null) {
            return Optional.of(ifPresent);
        }
        Optional<FragmentFileHeader> fragmentFileHeader = headerFactory.openFileHeader(logicalPath);
        if (fragmentFileHeader.isPresent()) {
            FragmentFile file = FragmentFile.open(userPath,
                    logicalPath,
                    toDiskPath,
                    fragmentFileHeader.get(),
                    headerFactory,
                    createFileMeta(logicalPath),
                    this::releaseOutput,
                    this::__registerAppliedResource,
                    this::releaseInput,
                    this::__registerAppliedResource);
            fileMetaMap.put(logicalPath, file);
            return Optional.ofNullable(file);
        }
        return Optional.empty();
    }


    public Optional<FragmentFile>[] openFiles(XPath[] logicalPath) {
        return openFiles(logicalPath, logicalPath);
    }

    /**
     * 批量打开文件，会先从缓存中获取数据
     */
    public Optional<FragmentFile>[] openFiles(XPath[] userPaths, XPath[] logicalPaths) {
        Optional<FragmentFile>[] files = new Optional[userPaths.length];
        Map<Integer, Integer> batchOpenHeadersPositionMap = new HashMap<>();
        List<XPath> logicalPath2Open = new ArrayList<>();
        for (int i = 0; i < userPaths.length; i++) {
            XPath logicalPath = logicalPaths[i];
            FragmentFile ifPresent = fileMetaMap.getIfPresent(logicalPath);
            if (ifPresent != null) {
                files[i] = Optional.of(ifPresent);
                continue;
            }
            // Maps the position in the batch request back to the caller's index. For example, with
            // paths a, b, c and only b cached, the request is a, c and the map is 0 to 0 and 1 to
            // 2.
            batchOpenHeadersPositionMap.put(logicalPath2Open.size(), i);
            logicalPath2Open.add(logicalPath);
        }
        if (!logicalPath2Open.isEmpty()) {
            Optional<FragmentFileHeader>[] fragmentFileHeaders = headerFactory.openFileHeaders(logicalPath2Open.toArray(new XPath[0]));
            // Expects one header per requested path, in request order; a missing header leaves an
            // empty Optional at the caller's index.
            for (int i = 0; i < fragmentFileHeaders.length; i++) {
                Optional<FragmentFileHeader> fragmentFileHeader = fragmentFileHeaders[i];
                int originPos = batchOpenHeadersPositionMap.get(i);
                if (fragmentFileHeader.isPresent()) {
                    XPath logicalPath = logicalPaths[originPos];
                    XPath userPath = userPaths[originPos];
                    FragmentFile file = FragmentFile.open(userPath,
                            logicalPath,
                            toDiskPath,
                            fragmentFileHeader.get(),
                            headerFactory,
                            createFileMeta(logicalPath),
                            this::releaseOutput,
                            this::__registerAppliedResource,
                            this::releaseInput,
                            this::__registerAppliedResource);
                    fileMetaMap.put(logicalPath, file);
                    files[originPos] = Optional.of(file);
                } else {
                    files[originPos] = Optional.empty();
                }
            }
        }
        return files;
    }


    /**
     * Always asks the server and never uses the cache, so a file that has only just been cached is
     * still reported from the server's view.
     */
    public boolean exist(XPath path) {
        return fragmentFileClient.existFragmentFile(path);
    }

    /**
     * 批量判断文件是否存在，不提供缓存
     *
     * @see #exist(XPath)
     */
    public boolean[] exist(XPath[] paths) {
        return fragmentFileClient.existFragmentFiles(paths);
    }


    /**
     * The server delete runs first, and the cache entry is dropped only once the client call
     * returns without throwing.
     */
    public void delete(XPath userPath) {
        LOGGER.info("fragment delete file:[{}]", userPath);
        fragmentFileClient.deleteFragmentFile(userPath);
        fileMetaMap.invalidate(userPath);
    }

    public void delete(XPath[] userPaths) {
        LOGGER.info("fragment delete file:[{}]", Arrays.toString(userPaths));
        fragmentFileClient.deleteFragmentFiles(userPaths);
        for (XPath userPath : userPaths) {
            fileMetaMap.invalidate(userPath);
        }
    }


    public FragmentFileOutput openOutput(XPath path) {
        return openOutput(path, path);
    }

    /**
     * Creates the file when it does not exist yet, then opens an output on it.
     */
    public FragmentFileOutput openOutput(XPath userPath, XPath path) {
        FragmentFile virtualFile = ensureFragmentFile(userPath, path);
        return virtualFile.openOutput();
    }

    /**
     * Passes the cached file when there is one and null otherwise; it does not load the file from
     * the server.
     */
    public FragmentFileCleaner openCleaner(XPath path) {
        Optional<FragmentFile> cachedFragmentFile = getCachedFragmentFile(path, path);
        return new FragmentFileCleaner(path, this.fragmentFileClient, cachedFragmentFile.orElse(null));
    }

    public void releaseOutput(FragmentFileOutput fileOutput) {
        __release(fileOutput);
    }

    public void releaseInput(FragmentFileInput fileInput) {
        __release(fileInput);
    }

    public FragmentFileInput openInput(XPath path) {
        return openInput(path, path);
    }

    /**
     * A file unknown to both the cache and the server fails with IllegalStateException, and the
     * message names the logical path as well when it differs from the user path.
     */
    public FragmentFileInput openInput(XPath userPath, XPath path) {
        Optional<FragmentFile> fragmentFile = openFile(userPath, path);
        if (Objects.equals(userPath, path)) {
            Preconditions.checkState(fragmentFile.isPresent(), "The file:[%s] ", path);
        } else {
            Preconditions.checkState(fragmentFile.isPresent(), "The file:[%s] logical:[%s]", userPath, path);
        }
        return fragmentFile.get().openInput();
    }

    /**
     * Forwarded to the client, with one row of chunk ids per file path and one result row per
     * file.
     */
    public long[][] getSlicesSerials(XPath[] filePaths, long[][] chunkIds) {
        return fragmentFileClient.getSlicesSerials(filePaths, chunkIds);
    }

    public int[][] getSlicesIndexes(XPath[] filePaths, long[][] chunkIds) {
        return fragmentFileClient.getSlicesIndexes(filePaths, chunkIds);
    }

    @Override
    public String __getResourceManagerName() {
        return "FragmentFileSystem";
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        fragmentFileClient.executeExport(context, parameterManager);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        fragmentFileClient.executeImport(context, parameterManager);
    }
}
