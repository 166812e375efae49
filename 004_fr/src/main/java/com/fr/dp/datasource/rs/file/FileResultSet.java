/*
 * Reads rows from one file, or from a filtered set of files, as a result set. The constructor
 * resolves the file list and builds a CSV, Excel or other data model chosen by the conf map's
 * type. The provider that reads the content is requested from the model lazily, on the first next
 * call. Each next takes one object array from the provider, has the record handler turn it into a
 * record using the model's column metadata, and advances the cursor. close releases the provider,
 * if one was created, and then the file client.
 */
package com.fr.dp.datasource.rs.file;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.connect.file.FileType;
import com.fr.dp.connect.file.filter.FileTypeFilter;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.csv.CsvFileDataModel;
import com.fr.dp.datasource.rs.file.excel.ExcelFileDataModel;
import com.fr.dp.datasource.rs.file.other.OtherFileDataModel;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.FileInputReadType;
import com.fr.dp.util.JsonUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 文件数据集，使用返回一行数据，不用的时候需要手动调用close方法
 */
public class FileResultSet extends AbstractResultSet<Column, Record> {

    /**
     * 当前的数据提供者
     */
    private FileDataProvider<?> dataProvider;
    /**
     * 当前的数据模型
     */
    private final FileDataModel<?> fileDataModel;
    /**
     * 字段类型列表
     */
    private List<DialectMetaColumn> metaColumns;
    /**
     * 当前记录
     */
    private Record currentRow;
    /**
     * 结果集处理器
     */
    private final NRdbmsRecordHandler recordHandler;

    /**
     * The same client is used to list directories in getFiles, is handed to every data model, and
     * is closed by close.
     */
    private AbstractFileClient dpClient;

    /**
     * dpClient must be assigned before getFileDataModel runs, because listing files and building
     * the model both use it. The metaColumns argument goes to the model, and the field keeps
     * whatever the model reports back.
     */
    public FileResultSet(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns, AbstractFileClient dpClient) {
        this.dpClient = dpClient;
        this.fileDataModel = getFileDataModel(conf, metaColumns);
        this.metaColumns = fileDataModel.getMetaColumns();
        this.recordHandler = recordHandler;
    }

    @Override
    public Record getRow() {
        // Returns the record built by the latest successful next. It is null before the first row,
        // and once the provider runs out it still holds the last record.
        return currentRow;
    }

    @Override
    public boolean next() {
        // Because the provider is created lazily, a result set that is built but never iterated
        // opens no provider, and close skips it.
        if (dataProvider == null) {
            dataProvider = fileDataModel.getDataProvider();
        }
        if (dataProvider.hasNext()) {
            // Each row is copied into a list and handed, with the column metadata, to the record
            // handler to fill a new DefaultRecord, so no record object is shared between rows.
            Object[] data = dataProvider.next();
            Record record = new DefaultRecord();
            recordHandler.wrapperRecord(record,
                    Stream.of(data).collect(Collectors.toList()),
                    metaColumns);
            this.currentRow = record;
            curs++;
            return true;
        }
        return false;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public int columnSize() {
        return metaColumns.size();
    }

    @Override
    public void close() throws IOException {
        // The provider is closed before the client. If closing the provider throws, the exception
        // leaves close and the client is not closed.
        if (dataProvider != null) {
            dataProvider.close();
        }
        if (dpClient != null) {
            dpClient.close();
        }
    }

    /**
     * The file list is resolved before the type is matched, so listing errors, such as finding no
     * matching files, surface first. Any type other than excel, csv or other raises
     * FILE_TYPE_ERROR.
     */
    private FileDataModel<?> getFileDataModel(Map<String, Object> conf, List<DialectMetaColumn> metaColumns) {
        String fileType = (String) conf.get(FileInputConstants.TYPE);
        List<String> sortedFiles = getFiles(conf);
        FileDataModel<?> fileDataModel;
        switch (fileType) {
            case FileInputConstants.Excel.TYPE:
                // ExcelFileDataModel takes the config entity before the file list, while the CSV
                // and other models take the file list first.
                fileDataModel = new ExcelFileDataModel(dpClient, FileInputUtils.convertToExcelConfigEntity(conf), metaColumns, sortedFiles);
                break;
            case FileInputConstants.Csv.TYPE:
                fileDataModel = new CsvFileDataModel(dpClient, sortedFiles,
                        FileInputUtils.convertToCsvConfEntity(conf), metaColumns);
                break;
            case FileInputConstants.Other.TYPE:
                fileDataModel = new OtherFileDataModel(dpClient, sortedFiles,
                        FileInputUtils.convertToOtherEntity(conf), metaColumns);
                break;
            default:
                //类型错误
                throw FineDPException.asException(FileInputErrorCode.FILE_TYPE_ERROR, "unSupported file type");

        }

        return fileDataModel;
    }

    /**
     * In FILE read mode the address is returned as the only file, with no type, condition or
     * existence check here. Otherwise the address is listed, recursively when recursive is true;
     * directories and names rejected by the type filter are dropped, and the rest pass through the
     * condition filter. readType must exactly name a FileInputReadType constant, or valueOf throws
     * IllegalArgumentException.
     */
    private List<String> getFiles(Map<String, Object> conf) {
        String fileAddress = (String) conf.get(FileConstants.FILE_ADDRESS);
        if (FileInputReadType.valueOf((String) conf.get(FileInputConstants.READ_TYPE))
                == FileInputReadType.FILE) {
            return Collections.singletonList(fileAddress);
        }

        FileTypeFilter filter = new FileTypeFilter(FileType.fromType((String) conf.get(FileInputConstants.TYPE)));
        DPConditionEntity condition = JsonUtil.parseToObject((String) conf.get(FileInputConstants.CONDITION_ENTITY),
                DPConditionEntity.class);
        boolean recursive = (boolean)conf.get(FileInputConstants.RECURSIVE);
        List<FileBean> allFiles = recursive ? dpClient.getAllFilesRecursively(fileAddress) : dpClient.getFiles(fileAddress);
        List<FileBean> fileBeans = allFiles.stream().filter(file -> filter.isSatisfied(file.getFileName()) && !file.isDirectory()).collect(Collectors.toList());
        List<String> result = FileInputUtils.filterAndSorted(condition, fileBeans);
        // An empty result is an error, so in directory mode a constructed FileResultSet always has
        // at least one file to read.
        if (result.isEmpty()) {
            throw FineDPException.asException(FileInputErrorCode.NOT_EXIST_FILE_MEETING_CRITERIA);
        }
        return result;
    }
}
