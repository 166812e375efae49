/*
 * Builds a Hadoop FileSystem from the file-system type named in the configuration, using the
 * matching FileSystemType.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.util.fs.FileSystemType;
import com.fr.dp.util.Configuration;

import org.apache.hadoop.fs.FileSystem;

public class FileSystemFactory {

    public static FileSystem getFileSystem(Configuration config) {
        String fileSystemType = config.getString(MSLConstant.FILE_SYSTEM_TYPE);
        FileSystemType fs = FileSystemType.of(fileSystemType);
        return fs.createFileSystem(config);
    }

}
