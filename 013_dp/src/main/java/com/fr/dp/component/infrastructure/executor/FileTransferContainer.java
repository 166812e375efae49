/*
 * Runs one file transfer. A writer is built from the "writer" sub-configuration and a reader from
 * the "reader" sub-configuration, each picked by a datasource-type key in static maps of class
 * names and created by reflection. The writer is created first and handed to the reader's
 * constructor, so transfers are driven from the reader side. execute() calls reader.transfer()
 * while reader.hasNext() is true and counts each call as one file in the shared log collector. Any
 * failure is rethrown as a FineDPException with the common file-transfer code, and the
 * end-of-transfer log is written in every case.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.infrastructure.log.DefaultFileTransferLogCollector;
import com.fr.dp.datasource.record.FileRecord;
import com.fr.dp.exception.FileTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.file.transfer.AbstractFileRecordProvider;
import com.fr.dp.integration.common.spi.file.transfer.AbstractFileRecordWriter;
import com.fr.dp.integration.common.spi.file.transfer.FileRecordProvider;
import com.fr.dp.integration.common.spi.file.transfer.FileRecordWriter;
import com.fr.dp.integration.common.spi.file.transfer.log.FileTransferLogCollector;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * @Description:文件传输容器
 */
public class FileTransferContainer {
    private final Configuration configuration;
    /**
     * One collector per container, shared with the reader through setLogCollector and used here
     * for the start and end entries and the file count.
     */
    private final FileTransferLogCollector logCollector;

    /**
     * 读Reader插件对应的Reader类
     */
    private static final Map<String, String> readClassPath = new HashMap<>();

    /**
     * 写Writer插件对应的Writer类
     */
    private static final Map<String, String> writeClassPath = new HashMap<>();

    static {
        // Keys must match the reader's "fromDatasourceType" value. An unknown type gives a null
        // class name, so Class.forName throws NullPointerException, which is wrapped as a failure.
        readClassPath.put("restapi", "com.fr.dp.datasource.di.reader.ApiFileRecordProvider");
        readClassPath.put("file", "com.fr.dp.datasource.di.reader.ServerLocalFileInputFileRecordProvider");
        readClassPath.put("ftp", "com.fr.dp.datasource.di.reader.FtpSftpFileInputFileRecordProvider");

        // Keys must match the writer's "toDatasourceType" value and are the same three types as
        // the reader map.
        writeClassPath.put("restapi", "com.fr.dp.datasource.di.writer.ApiFileRecordWriter");
        writeClassPath.put("file", "com.fr.dp.datasource.di.writer.ServerLocalFileWriteRecordWriter");
        writeClassPath.put("ftp", "com.fr.dp.datasource.di.writer.FtpSftpFileWriteRecordWriter");

    }

    /**
     * 构造函数
     *
     * @param configuration 配置项
     * @param jobContext    Job上下文
     * @param logConsumer   日志记录
     */
    public FileTransferContainer(Configuration configuration, JobContext jobContext, BiConsumer<JobContext, TypeLogInfo> logConsumer) {
        this.configuration = configuration;
        logCollector = new DefaultFileTransferLogCollector(jobContext, logConsumer);
    }

    /**
     * 启动
     */
    public void start() {
        execute();
    }

    /**
     * 执行
     */
    public void execute() {
        // The writer is opened first because getReader needs it. The nested try-with-resources
        // closes the reader before the writer.
        try (FileRecordWriter<FileRecord> writer = getWriter()) {
            try (FileRecordProvider<FileRecord> reader = getReader(writer)) {
                logCollector.logOfStart();
                while (reader.hasNext()) {
                    try (FileRecord next = null) {
                        // One transfer() call per hasNext() check, and each call adds one to the
                        // file count.
                        reader.transfer();
                        logCollector.addFileNum();
                    }
                }
            }
        } catch (Exception e) {
            // This also catches failures from creating the reader and writer, including the
            // exception getReader raised with a null code. Those are wrapped again here with the
            // common code.
            throw FineDPException.asException(FileTransferErrorCode.FILE_TRANSFER_COMMON_ERROR_CODE, e);
        } finally {
            // Runs even when the writer could not be created, so an end entry can be logged
            // without a matching start entry.
            logCollector.logOfEnd();
        }
    }

    /**
     * 获取读实例
     */
    private FileRecordProvider<FileRecord> getReader(FileRecordWriter writer) {
        Configuration readerConf = configuration.getConfiguration("reader");
        String fromDatasourceType = readerConf.getString("fromDatasourceType");
        String providerClass = readClassPath.get(fromDatasourceType);
        AbstractFileRecordProvider fileRecordProvider;
        try {
            Class clazz = Class.forName(providerClass);
            // Each provider class needs a public constructor that takes a FileRecordWriter.
            Constructor constructor = clazz.getConstructor(FileRecordWriter.class);
            fileRecordProvider = (AbstractFileRecordProvider) constructor.newInstance(writer);
        } catch (Exception e) {
            // The exception is created with a null error code, and execute() wraps it once more
            // with the common code.
            throw FineDPException.asException(null, e);
        }
        // The configuration and log collector are set before init(), so init can rely on both.
        fileRecordProvider.setConfiguration(readerConf);
        fileRecordProvider.setLogCollector(logCollector);
        fileRecordProvider.init();
        return (FileRecordProvider) fileRecordProvider;
    }

    /**
     * 获取写实例
     */
    private FileRecordWriter<FileRecord> getWriter() {
        Configuration writerConf = configuration.getConfiguration("writer");
        String toDatasourceType = writerConf.getString("toDatasourceType");
        String writerClass = writeClassPath.get(toDatasourceType);
        AbstractFileRecordWriter fileRecordWriter;
        try {
            Class clazz = Class.forName(writerClass);
            // Writer classes need a public no-argument constructor for Class.newInstance.
            fileRecordWriter = (AbstractFileRecordWriter) clazz.newInstance();
        } catch (Exception e) {
            throw FineDPException.asException(FileTransferErrorCode.FILE_TRANSFER_COMMON_ERROR_CODE, e);
        }
        // Set before init(), which reads the writer configuration.
        fileRecordWriter.setConfiguration(writerConf);
        fileRecordWriter.init();
        return (FileRecordWriter) fileRecordWriter;
    }

}
