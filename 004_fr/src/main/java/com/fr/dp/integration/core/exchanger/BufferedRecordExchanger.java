package com.fr.dp.integration.core.exchanger;

import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.TerminateRecord;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.channel.DefaultChannel;
import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.integration.core.statistics.communication.CommunicationTool;
import com.fr.dp.monitor.MemoryStore;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves records between a step and a channel in batches. On the sending side records gather in
 * a buffer of "core.transport.exchanger.bufferSize" records (and at most the channel's byte
 * capacity) before they are pushed; on the receiving side a whole batch is pulled at a time.
 * The terminate mark ends the stream: the receiver then gets null.
 */
public class BufferedRecordExchanger implements CommonRecordSender, CommonRecordReceiver, MemoryStore {

    private static final int DEFAULT_BUFFER_SIZE = 512;

    private static final int DEFAULT_BYTE_CAPACITY = 8 * 1024 * 1024;

    private final DefaultChannel channel;

    private final TaskPluginCollector pluginCollector;

    private final List<Record> buffer;

    private final int bufferSize;

    private final int byteCapacity;

    private int bufferIndex = 0;

    private volatile long memoryBytes = 0L;

    private volatile boolean shutdown = false;

    public BufferedRecordExchanger(final DefaultChannel channel, final TaskPluginCollector pluginCollector) {
        Validate.notNull(channel);
        this.channel = channel;
        this.pluginCollector = pluginCollector;
        Configuration configuration = channel.getConfiguration();
        this.bufferSize = configuration == null ? DEFAULT_BUFFER_SIZE
                : configuration.getInt("core.transport.exchanger.bufferSize", DEFAULT_BUFFER_SIZE);
        this.byteCapacity = configuration == null ? DEFAULT_BYTE_CAPACITY
                : configuration.getInt("core.transport.channel.byteCapacity", DEFAULT_BYTE_CAPACITY);
        this.buffer = new ArrayList<>(bufferSize);
    }

    public DefaultChannel getChannel() {
        return channel;
    }

    public TaskPluginCollector getPluginCollector() {
        return pluginCollector;
    }

    /**
     * An exchanger reading what this one sends, through the channel the receiving step gets.
     */
    public BufferedRecordExchanger createRecordReceiver(TaskPluginCollector receiverCollector) {
        return new BufferedRecordExchanger(channel.createReceiverChannel(receiverCollector.getStepCollectorId()), receiverCollector);
    }

    @Override
    public Record createRecord() {
        return new DefaultRecord();
    }

    @Override
    public void waitReceiver() throws InterruptedException {
        channel.waitReceiver();
    }

    @Override
    public void sendToWriter(Record record) {
        checkShutdown();
        Validate.notNull(record, "record不能为空.");
        boolean isFull = bufferIndex >= bufferSize || (bufferIndex > 0 && memoryBytes + record.getMemorySize() > byteCapacity);
        if (isFull) {
            flush();
        }
        buffer.add(record);
        bufferIndex++;
        memoryBytes += record.getMemorySize();
    }

    @Override
    public void flush() {
        checkShutdown();
        if (!buffer.isEmpty()) {
            channel.pushAll(buffer);
            // what this step sent counts as read by it, in its collector's step statistics
            pluginCollector.collect(CommunicationTool.READ_SUCCEED_RECORDS, buffer.size());
            pluginCollector.collect(CommunicationTool.READ_SUCCEED_BYTES, buffer.stream().mapToLong(Record::getByteSize).sum());
        }
        buffer.clear();
        bufferIndex = 0;
        memoryBytes = 0L;
    }

    @Override
    public void terminate() {
        checkShutdown();
        flush();
        channel.pushTerminate(TerminateRecord.get());
    }

    /**
     * The next record, or null once the sender has terminated.
     */
    @Override
    public Record getFromReader() {
        checkShutdown();
        if (bufferIndex >= buffer.size()) {
            receive();
        }
        Record record = buffer.get(bufferIndex++);
        if (record instanceof TerminateRecord) {
            // Stays at the mark, so every later call returns null too.
            bufferIndex--;
            return null;
        }
        return record;
    }

    private void receive() {
        channel.pullAll(buffer);
        bufferIndex = 0;
        long bytes = 0L;
        for (Record record : buffer) {
            bytes += record.getMemorySize();
        }
        memoryBytes = bytes;
    }

    /**
     * Memory of the records in the buffer: those gathered to send, or the batch last pulled.
     */
    @Override
    public long getMemory() {
        return memoryBytes;
    }

    /**
     * Stops this side: a sender stops sending, a receiver tells the sending side it reads no
     * more.
     */
    @Override
    public void shutdown() {
        shutdown = true;
        buffer.clear();
        bufferIndex = 0;
        memoryBytes = 0L;
        channel.shutdown();
    }

    /**
     * Releases a sender waiting for this receiver.
     */
    @Override
    public void close() {
        channel.close();
    }

    private void checkShutdown() {
        if (shutdown) {
            throw new IllegalStateException("exchanger is shut down");
        }
    }
}
