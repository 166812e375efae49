/*
 * Reads the files of a configured connection one at a time and hands each one to the writer as a
 * FileRecord. init resolves the client, the root address and the splice mode, then builds the
 * ordered path list. Each hasNext call advances the index and opens the next file's stream, and
 * transfer writes that current record. Callers must call init first, and call hasNext before each
 * transfer. close releases the latest record and then the client, while subclasses only supply the
 * datasource.
 */
package com.fr.dp.datasource.di.file.transfer.reader;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.connect.file.filter.FileFilterFactory;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.di.file.transfer.FileTransferConstants;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.record.DefaultFileRecord;
import com.fr.dp.datasource.record.FileRecord;
import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.datasource.rs.file.FileInputUtils;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FileTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.FileInputReadType;
import com.fr.dp.integration.common.spi.file.transfer.AbstractFileRecordProvider;
import com.fr.dp.integration.common.spi.file.transfer.FileRecordWriter;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StableUtils;
import com.fr.third.jodd.io.FileNameUtil;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractFileInputFileRecordProvider extends AbstractFileRecordProvider {
    private AbstractFileClient fileClient;

    private List<String> filePaths;

    /**
     * Starts at -1 so that the first hasNext moves it to 0, the first path.
     */
    private int index = -1;

    private String fileAddress;
    private String supportedSuffixes;

    /**
     * True only for recursive folder reads, where output names are built from the path below the
     * root so that files in different subfolders get different names.
     */
    protected boolean spliced;

    /**
     * Holds only the latest record, and each successful hasNext replaces it.
     */
    private FileRecord currentFileRecord;

    public AbstractFileInputFileRecordProvider(FileRecordWriter writer) {
        super(writer);
    }

    @Override
    public void init() {
        fileClient = getFileClient(configuration.getString(FileTransferConstants.File.FILE_CONNECTION_NAME));
        fileAddress = configuration.getString(FileTransferConstants.File.FILE_ADDRESS);
        supportedSuffixes = configuration.getString(FileTransferConstants.File.SUPPORTED_SUFFIXES, "");
        spliced = initSpliced();
        // Must run after fileClient and supportedSuffixes are set, because listing the folder and
        // checking the suffix depend on them.
        filePaths = initFileNames();
    }

    @Override
    public boolean hasNext() {
        // Because the index is pre-incremented, an empty list returns false on the first call.
        // After the last path the index stays past the end, so later calls keep returning false.
        if (++index >= filePaths.size()) {
            return false;
        }
        String filePath = filePaths.get(index);
        // The stream is opened here, so a failure to open a file surfaces from hasNext rather than
        // from transfer.
        currentFileRecord = new DefaultFileRecord(getSplicedFilePath(filePath), getInputStream(filePath));
        return true;
    }

    protected String getSplicedFilePath(String filePath) {
        if (spliced) {
            String fileAddress = getFileAddress();
            // The path must be longer than the root to leave a relative part after the separator.
            if (fileAddress.length() >= filePath.length()) {
                throw FineDPException.asException(FileTransferErrorCode.FILE_TRANSFER_SPLICE_ERROR);
            }
            // Skips the root plus one separator character. For example, root /data and path
            // /data/a/b.csv give a/b.csv, whose segments are joined as a_b.csv.
            String relativePath = filePath.substring(fileAddress.length() + 1);
            return String.join("_", StableUtils.pathSplit(relativePath));
        }
        // Without splicing, only the final name is kept, so /data/a/b.csv becomes b.csv.
        return FileNameUtil.getName(filePath);
    }

    @Override
    public void transfer() throws Exception {
        writer.write(currentFileRecord);
    }

    protected InputStream getInputStream(String fileName) {
        // The argument is a full path taken from filePaths, and the raw client stream goes through
        // the base class's wrapperInputStream.
        return wrapperInputStream(fileClient.getFileInputStream(fileName));
    }

    protected abstract NRdbmsDatasource getDatasource();

    protected AbstractFileClient getFileClient(String connectionName) {
        return (AbstractFileClient) getDatasource().getDPClient(connectionName);
    }

    private List<String> initFileNames() {
        // The condition entity is parsed from JSON in the configuration and is used only in folder
        // mode.
        DPConditionEntity conditionEntity = JsonUtil.parseToObject(configuration.getString(FileTransferConstants.File.CONDITION_ENTITY), DPConditionEntity.class);
        String fileAddress = configuration.getString(FileTransferConstants.File.FILE_ADDRESS);
        String readType = configuration.getString(FileTransferConstants.File.READ_TYPE);
        // 单文件读取模式
        if (FileInputReadType.FILE.name().equals(readType)) {
            // In single-file mode the address itself is the file. It must pass the suffix filter
            // or an error is thrown, and it yields a one-element list.
            if (!FileFilterFactory.createFileFilter("other", FileInputReadType.FILE.name(), supportedSuffixes).isSatisfied(fileAddress)) {
                throw FineDPException.asException(FileInputErrorCode.FILE_NOT_SATISFIED_SUFFIX_ERROR);
            }
            return Collections.singletonList(fileAddress);
        }
        // Folder mode lists either the direct children or the whole tree, depending on the
        // recursive flag. It then drops directories, and filterAndSorted applies the condition and
        // the ordering.
        List<FileBean> allFiles = (configuration.getBool(FileTransferConstants.File.RECURSIVE)) ? fileClient.getAllFilesRecursively(fileAddress) : fileClient.getFiles(fileAddress);
        List<FileBean> fileBeans = allFiles.stream().filter(file -> !file.isDirectory()).collect(Collectors.toList());
        return FileInputUtils.filterAndSorted(conditionEntity, fileBeans);
    }

    private boolean initSpliced() {
        String readType = configuration.getString(FileTransferConstants.File.READ_TYPE);
        boolean recursive = configuration.getBool(FileTransferConstants.File.RECURSIVE);
        // A null or non-folder readType yields false even when recursive is set.
        return FileInputReadType.FOLDER.name().equals(readType) && recursive;
    }

    public AbstractFileClient getFileClient() {
        return fileClient;
    }

    public void setFileClient(AbstractFileClient fileClient) {
        this.fileClient = fileClient;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The next hasNext opens the path at index + 1, so this value controls which file is read
     * next.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    protected String getLastPath(String filePath) {
        String[] paths = StableUtils.pathSplit(filePath);
        return paths[paths.length - 1];
    }

    @Override
    public void close() throws Exception {
        // no record exists when no file was read
        if (currentFileRecord != null) {
            currentFileRecord.close();
        }
        // The client is closed after the record so the record can release its stream first.
        fileClient.close();
    }
}
