/*
 * Streams the block descriptors of one table snapshot to a caller that pulls them one at a time.
 * open() starts a producer on a slave executor that walks the BlockDescriptorIterator and pushes
 * descriptors into a two-slot queue, and nextBlockDescriptor() polls that queue and serializes
 * each descriptor into BlockDescriptorProto bytes. The producer and consumer threads share the
 * finished flag, the queue and iteratorException. The latch holds the producer in its finally
 * block until close() runs, so the iterator stays open for the scanner's whole life. open() must
 * come before nextBlockDescriptor(); getDictionary() works without it and reads the task's
 * transaction through NativeQueryTask.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.io.BlockDescriptor;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.proto.v2.plannode.BlockDescriptorProto;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.transform.proto.Transform2ProtoUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeBlockScanner implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(NativeBlockScanner.class);
    /**
     * Timeout in milliseconds for each offer and poll, so both loops wake up regularly to recheck
     * the finished flag and interruption.
     */
    private static final int WAIT_TIME_OUT = 100;
    private final SpaceCenter spaceCenter;
    private final SnapTable snapTable;
    private final BlockDescriptorIterator iterator;
    private final String taskId;
    private final BlockingQueue<BlockDescriptor> queue;
    /**
     * Set by the producer once it stops for any reason, and by the close action; together with an
     * empty queue it tells the consumer that nothing more will arrive.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Counted down only by the close action, which releases the producer so it can close the
     * iterator.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Failure caught by the producer, rethrown to the consumer only after every queued descriptor
     * has been handed out.
     */
    private volatile Throwable iteratorException = null;
    private final Closer closer = Closer.create();

    public NativeBlockScanner(SpaceCenter spaceCenter, SnapTable snapTable, BlockDescriptorIterator iterator, String taskId) {
        this.spaceCenter = spaceCenter;
        this.snapTable = snapTable;
        this.iterator = iterator;
        this.taskId = taskId;
        // Capacity 2 bounds how far the producer can read ahead of the consumer; with two
        // descriptors pending, the producer's offer keeps timing out and retrying.
        this.queue = new ArrayBlockingQueue<>(2);
    }

    void open() {
        // Uses the executor registered for this task if its context has one, otherwise the shared
        // IO slave executor; the task must already be registered, or getTask throws.
        Optional<SlaveThreadPoolExecutor> optionalSlaveThreadPoolExecutor = NativeQueryTask.getTask(taskId).getSlaveExecutor();
        SlaveThreadPoolExecutor slaveExecutor = optionalSlaveThreadPoolExecutor.orElseGet(() -> ExecutorManager.INSTANCE.getIOSlaveExecutor());
        Future<Void> future = slaveExecutor.submit(() -> {
            SnapTableIdentity snapTableIdentity = SnapTableIdentity.create(snapTable);
            try {
                iterator.open();
                while (iterator.nextBlockDescriptor()) {
                    Optional<BlockDescriptor> descriptor =  iterator.currentBlockDescriptor().get();
                    Preconditions.checkArgument(descriptor.isPresent());

                    // Retries every 100 ms while the queue is full, giving up without an error
                    // when the thread is interrupted or when close() has set finished.
                    while(!queue.offer(descriptor.get(),WAIT_TIME_OUT, TimeUnit.MILLISECONDS)){
                        if(Thread.currentThread().isInterrupted() || finished.get()){
                            return null;
                        }
                    }
                }
            } catch (Throwable throwable) {
                LOGGER.error("failed to iterate table[" + snapTableIdentity + "]", throwable);
                this.iteratorException = throwable;
            } finally {
                // Runs on every exit path (normal end, early return or failure), so the consumer's
                // loop is always able to end.
                finished.set(true);
                // keep the iterator open until the scanner itself is closed
                countDownLatch.await();
                try {
                    iterator.close();
                } catch (Throwable throwable) {
                    LOGGER.error("failed to close table[" + snapTableIdentity + "]", throwable);
                }
            }
            return null;
        });

        // The close action releases the latch first so the producer can close the iterator, then
        // stops further offers, drops queued descriptors and interrupts the producer if it is
        // still running.
        closer.register(()->{
            countDownLatch.countDown();
            finished.set(true);
            queue.clear();
            future.cancel(true);
        });
    }

    /**
     * Blocks until a descriptor is available and returns it serialized with the end flag false.
     * Once the producer has finished and the queue is empty, it returns the end flag true with
     * null bytes. A producer failure surfaces as a RuntimeException only after all queued
     * descriptors have been returned.
     */
    BlockIterateResult nextBlockDescriptor() {
        try {
            BlockDescriptor descriptor;
            // Keeps polling while the producer may still add descriptors or some remain queued; a
            // null poll only means the 100 ms timeout passed.
            while (!finished.get() || !queue.isEmpty()){
                descriptor = queue.poll(WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
                if(descriptor == null){
                    continue;
                }
                //有数据
                BlockDescriptorProto.Builder builder = BlockDescriptorProto.newBuilder();
                BlockMeta meta = descriptor.getBlockMeta();
                // Names and proto field types are appended in the block meta's column order, so
                // index i in both lists describes the same column.
                for (int i = 0; i < meta.size(); i++) {
                    FieldType fieldType = meta.getFieldType(i);
                    builder.addNames(meta.getName(i));
                    builder.addType(Transform2ProtoUtils.transformFieldType(fieldType));
                }
                builder.setStorageType(Transform2ProtoUtils.convert(descriptor.getStorageType()));
                builder.setContent(descriptor.getEncodedContent());
                return  new BlockIterateResult(false, builder.build().toByteArray());
            }
        }catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
            // Interruption during the poll and failures while building the proto both reach the
            // caller wrapped in a RuntimeException.
            throw new RuntimeException(t);
        }
        //任务已经结束,但是没有抛出异常
        if(iteratorException != null){
            throw new RuntimeException(iteratorException);
        }
        //没有数据，任务完成
        return new BlockIterateResult(true, null);
    }

    /**
     * Returns the dictionary column of the low-cardinality column at the given serial position,
     * looked up with the owning task's transaction. When no dictionary id is bound, the snapshot
     * must have no blocks, and an empty column of the column's inner data type is returned
     * instead.
     */
    DataColumn getDictionary(int columnSerial) {
        try{
            Column column = snapTable.getColumnBySerialPosition(columnSerial);
            Preconditions.checkArgument(FieldTypes.isLowCard(column.type), "Can only get dictionary of lowcard type column, but the column is {}", column);
            Transaction transaction = NativeQueryTask.getTask(taskId).getExecutionTask().getContext().getTxn();
            Optional<DictionaryId> dictionaryId = spaceCenter.getDictionaryCenter().get(transaction, snapTable, column);
            if (dictionaryId.isPresent()) {
                Optional<DataColumn> dict = spaceCenter.getDictionaryCenter().getDictionaryManager().getDictionary(dictionaryId.get());
                Preconditions.checkArgument(dict.isPresent(), "Cannot find dictionary of column [{}] in snapTable: {}", column, snapTable);
                return dict.get();
            }
            //dictionaryId为空，用户的column可能没有值
            Preconditions.checkArgument(snapTable.blockIdSquare.isEmpty(), "Table:[%s] and column:[%s] did not  bind any dictionary id", snapTable, column.name);
            return DataColumnCreator.create(column.type.getDataType().getInnerDataType()).build();
        }catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
            throw t;
        }
    }

    /**
     * Does nothing if open() was never called, since only open() registers the close action.
     */
    @Override
    public void close() throws IOException {
        try{
            closer.close();
        }catch (Throwable t){
            LOGGER.error(t.getMessage(), t);
            throw t;
        }
    }
}
