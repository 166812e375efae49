/*
 * Joins the row streams of several files into one. A subclass must supply getDataProviderByName
 * and set currentDataProvider to the first file's provider before hasNext is first called. hasNext
 * then closes each exhausted provider and opens the next one. nextRow, next and close go to
 * whichever provider is current.
 */
package com.fr.dp.datasource.rs.file.group;

import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.rs.file.FileDataProvider;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;

import java.io.IOException;
import java.util.List;

public abstract class AbstractFileGroupDataProvider<T> implements FileDataProvider<T> {
    protected AbstractFileClient client;
    private List<String> fileNames;
    protected List<? extends DPMetaColumn> metaColumns;
    /**
     * Position in fileNames of the file behind currentDataProvider.
     */
    private int fileIndex;
    protected FileDataProvider<T> currentDataProvider;

    public AbstractFileGroupDataProvider(AbstractFileClient client, List<String> fileNames, List<? extends DPMetaColumn> metaColumns) {
        this.client = client;
        this.fileNames = fileNames;
        this.metaColumns = metaColumns;
        this.fileIndex = 0;
    }

    @Override
    public boolean hasNext() {
        // 当前文件读完后依次切换到下一个文件
        while (!currentDataProvider.hasNext() && ++fileIndex < fileNames.size()) {
            try {
                currentDataProvider.close();
            } catch (IOException e) {
                throw FineDPException.asException(FileInputErrorCode.FILE_INPUT_STREAM_CLOSE_ERROR, e.getMessage(), e);
            }
            currentDataProvider = getDataProviderByName(fileNames.get(fileIndex));
        }
        return fileIndex < fileNames.size();
    }

    @Override
    public T nextRow() {
        return currentDataProvider.nextRow();
    }

    @Override
    public Object[] next() {
        return currentDataProvider.next();
    }

    @Override
    public void close() throws IOException {
        currentDataProvider.close();
    }

    protected abstract FileDataProvider<T> getDataProviderByName(String fileName);
}
