/*
 * Accepts a file name when its extension, read with FileNameUtil, satisfies the configured
 * FileType, so any name passes for types with no listed extensions.
 */
package com.fr.dp.connect.file.filter;

import com.fr.dp.connect.file.FileType;
import com.fr.third.jodd.io.FileNameUtil;

/**
 * 一级过滤：根据类型过滤，比如excel、csv
 */
public class FileTypeFilter implements FileFilter<String> {

    private FileType fileType;

    public FileTypeFilter(FileType fileType) {
        this.fileType = fileType;
    }

    @Override
    public boolean isSatisfied(String fileName) {
        return fileType.isSatisfied(FileNameUtil.getExtension(fileName));
    }

    @Override
    public FileType getFileType() {
        return fileType;
    }
}
