/*
 * Base for file-backed DPClient implementations: each subclass supplies a DPFileAccessor, and the
 * file operations here go through it. Queries return a FileResultSet built with this client.
 * Record saves hold a GlobalLock from the Spring context on the file path until the writer
 * finishes; raw stream saves copy bytes without that lock. Accessor failures surface as
 * FineDPException with a ConnectionErrorCode or FileInputErrorCode.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.context.SpringContext;
import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.exception.ConnectionErrorCode;
import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.operator.factory.NRdmsOperatorFactory;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.datasource.rs.file.FileResultSet;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.io.FilenameUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public abstract class AbstractFileClient implements DPClient {


    @Override
    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler handler) {
        return query(conf, handler, null);
    }

    @Override
    public DPResultSet<Column, Record> query(Map<String, Object> conf, NRdbmsRecordHandler handler,
                                             List<DialectMetaColumn> metaColumnList) {
        // metaColumnList may be null, as the two-argument query passes.
        return new FileResultSet(conf, handler, metaColumnList, this);
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler handler, int limit) {
        return query(conf, handler);
    }

    @Override
    public DPResultSet<Column, Record> limitQuery(Map<String, Object> conf, NRdbmsRecordHandler handler,
                                                  List<DialectMetaColumn> metaColumnList, int limit) {
        return query(conf, handler, metaColumnList);
    }

    @Override
    public void save(Map<String, Object> conf, List<String> columns, Iterable<Record> records) {
        String filePath = (String) conf.get("filePath");
        GlobalLock globalLock = SpringContext.getBean(GlobalLock.class);
        // The lock key is the conf entry "filePath"; if tryLock returns false, this save fails at
        // once with FILE_TRY_LOCK_ERROR instead of waiting.
        if (!globalLock.tryLock(filePath)) {
            DPLogger.getLogger().error(InterProviderFactory.getProvider().getLocText("FDL_Datasource_File_Unavailable",
                    new String[]{filePath}));
            throw FineDPException.asException(NRdmsErrorCode.FILE_TRY_LOCK_ERROR);
        }
        DPFileWriter writer = null;
        try {
            writer = NRdmsOperatorFactory.createFileWriter(conf, getFileAccessor(), columns);
            writer.writeRecords(records);

        } finally {
            // The nested finally releases the lock even if writer creation, writeRecords or finish
            // throws; when creation fails, writer is still null and only unlock runs.
            try {
                if (writer != null) {
                    writer.finish();
                }
            } finally {
                globalLock.unlock(filePath);
            }
        }
    }

    /**
     * 将输入流保存为文件
     *
     * @param filePath 文件路径
     * @param in       输入流
     * @param append   是否追加写入
     */
    public void save(String filePath, InputStream in, boolean append) throws IOException {
        DPFileAccessor accessor = getFileAccessor();
        OutputStream out = null;
        // An IOException from opening the target, reading or writing becomes
        // SAVE_FILE_STREAM_ERROR.
        try {
            out = accessor.storeFile(filePath, append);
            // Each read returns at most 8192 bytes. If every read fills the buffer, a 20000-byte
            // stream is written as 8192, 8192 and 3616 bytes, each followed by a flush.
            byte[] buffer = new byte[8192];
            for (int byteread; (byteread = in.read(buffer)) != -1; ) {
                //写入到输出流
                out.write(buffer, 0, byteread);
                out.flush();
            }
        } catch (IOException e) {
            throw FineDPException.asException(ConnectionErrorCode.SAVE_FILE_STREAM_ERROR, e);
        } finally {
            // Both streams are closed here, so the caller hands ownership of in to this method.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public boolean fileExists(String uri) {
        try {
            // Only IOException is wrapped as FILE_EXISTS_ERROR; runtime exceptions from the
            // accessor pass through.
            return getFileAccessor().fileExists(uri);
        } catch (IOException e) {
            throw FineDPException.asException(ConnectionErrorCode.FILE_EXISTS_ERROR, e);
        }
    }


    /**
     * 获取读写文件的类
     */
    protected abstract DPFileAccessor getFileAccessor();

    public abstract List<FileBean> getFiles(String filePath);

    public abstract List<FileBean> getAllFilesRecursively(String filePath);


    public InputStream getFileInputStream(String filePath, FileType fileType) {
        // The extension is checked before any read, so a mismatch fails without opening the file;
        // FilenameUtils.getExtension gives "csv" for "dir/a.csv".
        checkFileType(filePath, fileType);
        return getFileInputStream(filePath);
    }

    public long getLastModifiedTime(String uri) {
        try {
            // Any exception, runtime ones included, is logged and rewrapped as
            // GET_LAST_MODIFIED_TIME_ERROR.
            return getFileAccessor().getLastModifiedTime(uri);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(ConnectionErrorCode.GET_LAST_MODIFIED_TIME_ERROR, e);
        }
    }

    /**
     * 获取文件流
     */
    public InputStream getFileInputStream(String uri) {
        InputStream in = null;
        // Read failures are logged with their stack trace and replaced by GET_FILE_STREAM_ERROR,
        // without the cause attached.
        try {
            in = getFileAccessor().read(uri);
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            throw FineDPException.asException(ConnectionErrorCode.GET_FILE_STREAM_ERROR);
        }
        // A null stream from the accessor is reported as FILE_NOT_EXIST.
        checkInputStream(in);
        return in;
    }


    /**
     * 校验文件类型
     */
    private void checkFileType(String filePath, FileType fileType) {
        // fileType decides whether the extension is acceptable; the localized error message names
        // the path.
        if (!fileType.isSatisfied(FilenameUtils.getExtension(filePath))) {
            throw FineDPException.asException(FileInputErrorCode.FILE_TYPE_MISMATCH_ERROR,
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_File_Input_Error_Info",
                            new String[]{filePath, ""}));
        }
    }

    /**
     * 校验输入流
     */
    private void checkInputStream(InputStream in) {
        if (in == null) {
            throw FineDPException.asException(FileInputErrorCode.FILE_NOT_EXIST);
        }
    }


}
