/*
 * Splits one stream of records across numbered files, each holding at most a fixed number of data
 * rows. writeRecords asks the template for one path per file and locks that path. It opens a
 * writer only when a record arrives and buffers records up to the template's batch size. When the
 * row limit is reached, it moves on to the next path. The template supplies the paths, the
 * writers, the batch size and the header setting, and its file counter advances on every path
 * request.
 */
package com.fr.dp.datasource.file.writer.multi;

import com.fr.dp.context.SpringContext;
import com.fr.dp.datasource.exception.NRdmsErrorCode;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.file.writer.template.FileWriterTemplate;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiFileWriter implements DPFileWriter {
    /**
     * Lock keyed by file path, fetched once from the Spring context when the class is initialised
     * and shared by every instance.
     */
    private static final GlobalLock lock = SpringContext.getBean(GlobalLock.class);
    /**
     * needToSplit compares this against the per-file record count after each record is counted, so
     * a value of zero or less still puts one record in each file.
     */
    protected final int rowNumberPerFile;
    private final FileWriterTemplate template;
    private DPFileWriter currentWriter;

    // 如果第一行是列名，则行数总量要减一
    public MultiFileWriter(FileWriterTemplate template, int rowNumberPerFile) {
        this.template = template;
        this.rowNumberPerFile = template.isFirstLineIsColumnName() ? rowNumberPerFile - 1 : rowNumberPerFile;
    }

    @Override
    public void prepare(Configuration config, DPFileAccessor fileAccessor) {

    }

    @Override
    public void writeRecord(Record record) {
        // Single records are rejected; data must go through writeRecords.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeRecords(Iterable<? extends Record> data) {
        final Iterator<? extends Record> iterator = data.iterator();
        List<Record> records = new ArrayList<>();
        //noinspection ConstantConditions
        while (true) {
            boolean hasNext = false;
            int count = 0;
            // A path is taken and locked even when no records remain, which still advances the
            // template's counter, but no writer is created, so no file is opened.
            final String newFilePath = this.getNewFilePath();
            if (!lock.tryLock(newFilePath)) {
                DPLogger.getLogger().error(InterProviderFactory.getProvider().getLocText("FDL_Datasource_File_Unavailable", new String[]{newFilePath}));
                throw FineDPException.asException(NRdmsErrorCode.FILE_TRY_LOCK_ERROR);
            }
            try {
                currentWriter = null;
                while (iterator.hasNext()) {
                    if (null == currentWriter) {
                        // 只有往新的文件写才会创建新的wirter
                        currentWriter = this.createFileWriter(newFilePath);
                    }
                    count++;
                    Record record = iterator.next();
                    records.add(record);
                    //写数据的时候需要缓存
                    if (records.size() >= this.template.getBatchSize()) {
                        writerAndClearRecords(records);
                    }
                    // Example: with a limit of 3 and 7 records the files get 3, 3 and 1 records;
                    // with exactly 6 records a third path is locked but no file is opened, because
                    // the iterator is already empty.
                    if (this.needToSplit(count)) {
                        writerAndClearRecords(records);
                        hasNext = true;
                        break;
                    }
                }
                // Flushes records still buffered below the batch size.
                if (null != currentWriter) {
                    writerAndClearRecords(records);
                }
                // 只有当 hasNext == true 时才继续迭代那些剩下的数据写到一个新的文件中
                if (!hasNext) {
                    // Breaking here still runs the finally block, so the last writer is finished
                    // and its lock released.
                    break;
                }
            } catch (RuntimeException e) {
                // Finishes the writer when writing threw, without letting a failed finish hide
                // the first error.
                try {
                    if (null != currentWriter) {
                        currentWriter.finish();
                    }
                } catch (RuntimeException t) {
                    e.addSuppressed(t);
                }
                // Cleared so the finally block below does not call finish a second time.
                currentWriter = null;
                throw e;
            } finally {
                try {
                    if (null != currentWriter) {
                        // Finishes the writer.
                        currentWriter.finish();
                    }
                } finally {
                    // The nested finally releases the lock even when finishing the writer throws.
                    lock.unlock(newFilePath);
                }
            }
        }
    }

    /**
     * 将记录集合写入目标文件并清空原记录集合
     * @param records 记录集合
     */
    private void writerAndClearRecords(List<Record> records) {
        currentWriter.writeRecords(records);
        records.clear();
    }

    @Override
    public void commitBatch() {

    }

    @Override
    public String getLoadingPath() {
        return null;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void remove() {
    }

    protected DPFileWriter createFileWriter(String fileName) {
        return template.createDPFileWriter(fileName);
    }

    protected String getNewFilePath() {
        return template.getNextFilePath();
    }

    private boolean needToSplit(int count) {
        return count >= this.rowNumberPerFile;
    }
}
