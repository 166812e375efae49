/*
 * Builds a filename filter from a type string and a read type. The type is resolved first, so an
 * unknown type throws FILE_UNKNOWN_TYPE_ERROR on either path; the FOLDER read type filters by the
 * type's own extensions, any other by the comma-separated suffixes plus those extensions.
 */
package com.fr.dp.connect.file.filter;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.exception.FileErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.FileInputReadType;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class FileFilterFactory {

    public static FileFilter<String> createFileFilter(String fileTypeStr, String readType, @NotNull String supportedSuffixes) {
        FileType fileType = getFileType(fileTypeStr);
        if (FileInputReadType.FOLDER.name().equals(readType)) {
            return new FileTypeFilter(fileType);
        } else {
            return new FileSuffixFilter(fileType, supportedSuffixes.split(","));
        }
    }

    private static FileType getFileType(String fileType) {
        return Optional.ofNullable(FileType.fromType(fileType))
                .orElseThrow(() -> FineDPException.asException(FileErrorCode.FILE_UNKNOWN_TYPE_ERROR));
    }
}
