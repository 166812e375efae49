/*
 * Reads, writes and lists files under a root directory through ResourceIOUtils. Every
 * caller-supplied path is joined onto the root and checked by PathUtil.checkPathSpan before use.
 * Writes go straight to a local FileOutputStream, or in cluster mode to a ResourceOutputStream
 * that buffers in memory and stores the whole file into the resource repository on close. close
 * holds no resources and does nothing.
 */
package com.fr.dp.datasource.accessor;

import com.fr.dp.connect.file.LocalFileConnection;
import com.fr.dp.datasource.annotation.FileAccessor;
import com.fr.dp.datasource.exception.ConnectionErrorCode;
import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.file.accessor.FileConnectionAccessor;
import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.PathUtil;
import com.fr.dp.util.StringUtils;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

@FileAccessor("file")
public class LocalFileAccessor implements FileConnectionAccessor {

    /**
     * Root directory; it may be null or empty, which only testConnection rejects.
     */
    private final String path;

    public LocalFileAccessor(Configuration conf) {
        this.path = conf.getString("path");
    }

    public LocalFileAccessor(LocalFileConnection connection) {
        this.path = connection.getPath();
    }

    public void testConnection() {
        if (StringUtils.isEmpty(path) || !ResourceIOUtils.isDirectoryExist(path)) {
            throw FineDPException.asException(ConnectionErrorCode.FILE_DIR_NOT_EXIST);
        }
    }

    /**
     * Only read runs testConnection first, so a missing root fails here with FILE_DIR_NOT_EXIST.
     */
    public InputStream read(String filepath) {
        testConnection();
        // 拼接后校验路径是否越出根目录
        String resultPath = StableUtils.pathJoin(new String[]{path, filepath});
        PathUtil.checkPathSpan(resultPath);
        return ResourceIOUtils.read(resultPath);
    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // create and storeFile call each other: create makes the empty file, then storeFile finds
        // it present and opens it for overwrite. An existing file is rejected up front.
        String resultPath = getRelativePath(filePath);
        if (fileExists(filePath)) {
            throw FineDPException.asException(NRdmsErrorCode.FILE_ACCESSOR_CREATE_ERROR);
        }
        if (!ResourceIOUtils.createFile(resultPath)) {
            throw FineDPException.asException(NRdmsErrorCode.FILE_CREATE_ERROR);
        }
        return storeFile(filePath, false);
    }

    public OutputStream storeFile(String filepath, boolean append) throws IOException {
        String resultPath = getRelativePath(filepath);
        // A missing file is routed through create, which creates it and calls back here; if
        // createFile reports failure, FILE_CREATE_ERROR ends the round trip.
        if (fileExists(filepath)) {
            // 集群模式下写入资源仓库，否则直接写本地文件
            if (DeployUtil.isClusterMode()) {
                return new ResourceOutputStream(resultPath, append);
            } else {
                return new FileOutputStream(ResourceIOUtils.getRealPath(resultPath), append);
            }
        }
        return create(filepath);
    }

    public boolean fileExists(String filepath) {
        return ResourceIOUtils.exist(getRelativePath(filepath));
    }

    /**
     * Lists one level and passes the caller's unjoined path to each bean.
     */
    public List<FileBean> getFiles(String path) {
        FineFileEntry[] fineFileEntries = ResourceIOUtils.listEntry(getRelativePath(path));
        return Arrays.stream(fineFileEntries)
                .map(e -> new FileBean(e.getName(), path, e.isDirectory(), e.getTimestamp()))
                .collect(Collectors.toList());
    }

    public List<FileBean> getAllFilesRecursively(String path) {
        List<FileBean> fileBeans = new ArrayList<>();
        addAllFile(path, fileBeans);
        return fileBeans;
    }

    /**
     * Joining and the span check run before the existence test, so a path that escapes the root
     * fails before FILE_NOT_EXIST can be raised.
     */
    public long getLastModifiedTime(String path) {
        String relativePath = getRelativePath(path);
        if (!fileExists(path)) {
            throw FineDPException.asException(FileInputErrorCode.FILE_NOT_EXIST);
        }
        FineFileEntry entry = ResourceIOUtils.getEntry(relativePath);
        return entry.getTimestamp();
    }

    /**
     * Adds the entry for path itself and then recurses into its children, so the list starts with
     * the starting entry and each directory comes before its contents.
     */
    private void addAllFile(String path, List<FileBean> fileBeans) {
        String relativePath = getRelativePath(path);
        FineFileEntry entry = ResourceIOUtils.getEntry(relativePath);
        String filename = entry.getName();
        // The parent is everything before the last occurrence of the name, minus the separator.
        // For path a/b.csv and name b.csv, lastIndexOf gives 2 and the parent is a; a bare name
        // gives an empty parent.
        String parentPath = path.length() == filename.length() ? "" : path.substring(0, path.lastIndexOf(filename) - 1);
        FileBean fileBean = new FileBean(filename, path, parentPath, entry.isDirectory(), entry.getTimestamp());
        fileBeans.add(fileBean);
        if (entry.isDirectory()) {
            FineFileEntry[] fineFileEntries = ResourceIOUtils.listEntry(getRelativePath(fileBean.getFilePath()));
            for (FineFileEntry subEntry : fineFileEntries) {
                addAllFile(StableUtils.pathJoin(new String[]{path, subEntry.getName()}), fileBeans);
            }
        }
    }

    private String getRelativePath(String filePath) {
        // 拼接后校验路径是否越出根目录
        String resultPath = StableUtils.pathJoin(new String[]{this.path, filePath});
        PathUtil.checkPathSpan(resultPath);
        return resultPath;
    }

    public void close() {
    }

    static class ResourceOutputStream extends OutputStream {
        /**
         * Cap of 1 << 30 bytes (1 GiB) for the in-memory buffer.
         */
        private static final int MAX_SIZE = 1 << 30;
        private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        private final String path;
        private final boolean append;

        public ResourceOutputStream(String path, boolean append) {
            this.path = path;
            this.append = append;
        }

        @Override
        public void write(int b) {
            outputStream.write(b);
            // 每写满1024字节检查一次大小上限
            if ((outputStream.size() & 0x03FF) == 0 && outputStream.size() > MAX_SIZE) {
                // Reached only when the size is a multiple of 1024 and above the cap, so the first
                // throw comes at 1,073,742,848 bytes, 1024 past the limit.
                throw FineDPException.asException(NRdmsErrorCode.FILE_SIZE_EXCEED_LIMIT);
            }
        }

        /**
         * Nothing reaches the repository until close, which writes the whole buffer in one call
         * and appends or replaces according to the append flag. The buffer is closed even if that
         * write throws.
         */
        @Override
        public void close() throws IOException {
            try {
                try (InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray())) {
                    if (append) {
                        ResourceModuleContext.getRealCurrentRepo().appendWrite(ResourceIOUtils.getRealPath(path),
                                inputStream);
                    } else {
                        ResourceModuleContext.getRealCurrentRepo().write(ResourceIOUtils.getRealPath(path), inputStream);
                    }
                }
            } finally {
                super.close();
                outputStream.close();
            }
        }
    }
}
