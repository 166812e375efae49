/*
 * Writes each incoming FileRecord into a configured folder on a file connection, choosing the
 * target name and applying the configured exist strategy before saving. init must run before
 * write, since it reads the connection, strategy, folder and name from the configuration. close
 * releases the client, and subclasses supply the datasource.
 */
package com.fr.dp.datasource.di.file.transfer.writer;

import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.di.file.transfer.FileTransferConstants;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.record.FileRecord;
import com.fr.dp.datasource.rs.file.FileExistStrategy;
import com.fr.dp.exception.FileErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.file.transfer.AbstractFileRecordWriter;
import com.fr.dp.util.FileUtil;
import com.fr.stable.StableUtils;

public abstract class AbstractFileWriteRecordWriter extends AbstractFileRecordWriter {

    private AbstractFileClient fileClient;

    private FileExistStrategy strategy;

    private String filename;

    private String folderAddress;

    @Override
    public void init() {
        fileClient = initFileClient(configuration.getString(FileTransferConstants.File.FILE_CONNECTION_NAME));
        // valueOf throws for an unknown strategy name, so a bad setting stops init.
        strategy = FileExistStrategy.valueOf(configuration.get(FileTransferConstants.File.FILE_EXIST_STRATEGY).toString());
        folderAddress = configuration.getString(FileTransferConstants.File.FOLDER_ADDRESS);
        filename = configuration.getString(FileTransferConstants.File.FILE_NAME);
    }

    @Override
    public void write(FileRecord record) throws Exception {
        // The local variable shadows the field. With the marker set, a source file b.csv is
        // written as b.csv; otherwise every record targets the same configured name.
        String filename = FileTransferConstants.DEFAULT_FILE_NAME.equals(this.filename) ? record.getFilename() : this.filename;
        String filePath = StableUtils.pathJoin(folderAddress, filename);
        // OVERRIDE saves over an existing file, ERROR fails if the path exists, and RENAME asks
        // FileUtil.rename for a free path.
        switch (strategy) {
            case OVERRIDE:
                break;
            case ERROR:
                if (fileClient.fileExists(filePath)) {
                    throw FineDPException.asException(NRdmsErrorCode.FILE_EXISTS_WRITE_ERROR, String.format("file path is %s", filePath));
                }

                break;
            case RENAME:
                // The callback reports whether a candidate path exists. Checked exceptions are
                // wrapped because the lambda cannot throw them.
                filePath = FileUtil.rename(filePath, newFilePath -> {
                    try {
                        return fileClient.fileExists(newFilePath);
                    } catch (Exception e) {
                        throw FineDPException.asException(FileErrorCode.FILE_RENAME_ERROR, e);
                    }
                });
                break;
            default:
                throw FineDPException.asException(NRdmsErrorCode.FILE_EXISTS_WRITE_STRATEGY_ERROR);
        }
        // do write
        fileClient.save(filePath, record.getInputStream(), false);
    }

    private AbstractFileClient initFileClient(String connectionName) {
        return (AbstractFileClient) getDatasource().getDPClient(connectionName);
    }

    protected abstract NRdbmsDatasource getDatasource();

    @Override
    public void close() throws Exception {
        // Only the client is closed here; the record's stream is left to its provider.
        fileClient.close();
    }
}
