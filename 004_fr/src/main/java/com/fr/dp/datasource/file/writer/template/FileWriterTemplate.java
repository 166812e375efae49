/*
 * Hands out numbered output paths and opens output streams, applying the configured strategy for
 * files that already exist. The constructor splits the initial path into a base and an extension
 * once, and getNextFilePath derives each later path from those two parts. Subclasses turn a path
 * into a concrete writer by wrapping the stream from createOutputStream.
 */
package com.fr.dp.datasource.file.writer.template;

import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.rs.file.FileExistStrategy;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;
import com.fr.third.jodd.io.FileNameUtil;

import java.io.IOException;
import java.io.OutputStream;

public abstract class FileWriterTemplate {
    private DPFileAccessor fileAccessor;
    private FileExistStrategy strategy;
    protected String currentFilePath;
    protected String filePathWithNoSuffix;
    private String suffix;
    protected int fileCount = 0;

    public FileWriterTemplate(DPFileAccessor fileAccessor, FileExistStrategy strategy, String currentFilePath) {
        this.fileAccessor = fileAccessor;
        this.strategy = strategy;
        this.currentFilePath = currentFilePath;
        this.filePathWithNoSuffix = getFilePathWithNoSuffix();
        this.suffix = FileNameUtil.getExtension(currentFilePath);
    }

    /**
     * The CSV and Excel templates open their stream through createOutputStream, so the exists
     * strategy applies to every file they create.
     */
    public abstract DPFileWriter createDPFileWriter(String filePath);

    protected OutputStream createOutputStream(String filePath) {
        try {
            boolean append;
            switch (strategy) {
                case ERROR:
                    if (fileAccessor.fileExists(filePath)) {
                        // Under ERROR, a file that does not exist falls through to the APPEND
                        // branch and is opened in append mode.
                        throw FineDPException.asException(NRdmsErrorCode.FILE_EXISTS_WRITE_ERROR);
                    }
                case APPEND:
                    append = true;
                    break;
                case OVERRIDE:
                    append = false;
                    break;
                default:
                    throw FineDPException.asException(NRdmsErrorCode.FILE_EXISTS_WRITE_STRATEGY_ERROR);
            }
            return fileAccessor.storeFile(filePath, append);
        } catch (IOException e) {
            throw FineDPException.asException(NRdmsErrorCode.FILE_READ_ERROR, e);
        }
    }

    /**
     * Example: for "out/data.csv" successive calls return "out/data.csv", "out/data_1.csv" and
     * "out/data_2.csv"; a path without an extension gets only the "_N" suffix.
     */
    public String getNextFilePath() {
        if (fileCount > 0) {
            String filePath = filePathWithNoSuffix + "_" + fileCount;
            this.currentFilePath = StringUtils.isEmpty(this.suffix) ? filePath : filePath + "." + this.suffix;
        }
        fileCount++;
        return currentFilePath;
    }

    private String getFilePathWithNoSuffix() {
        final int index = FileNameUtil.indexOfExtension(currentFilePath);
        return index == -1 ? currentFilePath : currentFilePath.substring(0, FileNameUtil.indexOfExtension(currentFilePath));
    }

    public abstract boolean isFirstLineIsColumnName();

    public abstract int getBatchSize();
}
