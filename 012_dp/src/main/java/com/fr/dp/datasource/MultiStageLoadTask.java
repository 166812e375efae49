/*
 * Base writer task that splits loading into three cooperating stages: a file accessor, a file
 * writer built on that accessor, and a data loader that feeds records to the writer. Subclasses
 * choose the concrete classes from the slice configuration. init builds and wires them, and
 * startWrite then hands the record receiver to the loader, so init must run first.
 */
package com.fr.dp.datasource;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

/**
 * 实现多阶段加载的框架
 * 
 */
public abstract class MultiStageLoadTask extends Writer.Task<RecordReceiver<Record>> {

    private DPFileAccessor fileAccessor;
    private DPFileWriter fileWriter;
    private DPDataLoader dataLoader;

    /**
     * Subclasses must override all three class selectors; these defaults throw, so init fails for
     * any subclass that leaves one out.
     */
    protected Class<? extends DPFileAccessor> fileAccessorClass(Configuration config) {
        throw new UnsupportedOperationException();
    }

    protected Class<? extends DPFileWriter> fileWriterClass(Configuration config) {
        throw new UnsupportedOperationException();
    }

    protected Class<? extends DPDataLoader> dataLoaderClass(Configuration config) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void init() {
        super.init();
        TaskPluginCollector collector = getTaskPluginCollector();
        fileAccessor = createInstance(fileAccessorClass(writerSliceConfig));
        fileWriter = createInstance(fileWriterClass(writerSliceConfig));
        dataLoader = createInstance(dataLoaderClass(writerSliceConfig));

        // The loader receives the writer before the writer is prepared, and the accessor is
        // prepared before the writer because the writer is given it.
        dataLoader.prepare(writerSliceConfig, collector, fileWriter);
        fileAccessor.prepare(writerSliceConfig);
        fileWriter.prepare(writerSliceConfig, fileAccessor);
    }

    public void destroy() {

    }

    public void startWrite(RecordReceiver<Record> lineReceiver) {
        dataLoader.startLoad(lineReceiver);
    }

    /**
     * Needs an accessible no-argument constructor; any failure, errors included, is rethrown as a
     * FineDPException with WRITE_DATA_ERROR.
     */
    protected static <T> T createInstance(Class<T> cls) {
        try {
            return cls.newInstance();
        } catch (Throwable e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }
}
