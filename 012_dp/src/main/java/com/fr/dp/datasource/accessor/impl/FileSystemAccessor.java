/*
 * Wraps a Hadoop FileSystem obtained from the configuration in prepare, and routes create and
 * delete to it. prepare must run before create, delete or unwrap, since until then the field is
 * null.
 */
package com.fr.dp.datasource.accessor.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.datasource.util.FileSystemFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hadoop文件系统访问器
 */
public class FileSystemAccessor implements DPFileAccessor {

    /**
     * Null until prepare assigns it from FileSystemFactory.
     */
    private FileSystem fileSystem;

    @Override
    public void prepare(Configuration config) {
        fileSystem = FileSystemFactory.getFileSystem(config);
    }

    @Override
    @NotNull
    public OutputStream create(@NotNull String filePath) throws IOException {
        // Hadoop's create on a Path returns a stream that writes the file at that location.
        return fileSystem.create(new Path(filePath));
    }

    @Override
    public boolean delete(@NotNull String filePath) {
        try {
            // The recursive flag lets a directory be removed together with its contents.
            return fileSystem.delete(new Path(filePath), true);
        } catch (IOException e) {
            // IOException is rethrown unchecked as a delete-file error.
            throw FineDPException.asException(BigdataErrorCode.DELETE_FILE_ERROR, e);
        }
    }

    @Override
    public String getAbsolutePath(String filePath) {
        // Paths are returned unchanged, without resolving them.
        return filePath;
    }

    @Nullable
    @Override
    public <T> T unwrap(@NotNull Class<T> cls) {
        // Only an exact FileSystem class request returns the wrapped instance; any other class
        // gives null.
        if (cls == FileSystem.class) {
            return cls.cast(fileSystem);
        }
        return null;
    }
}
