/*
 * Turns messages from a Pulsar consumer into records, with one blocking receive per row. next
 * stops at the limit or after the first client exception. dealWithData fills each configured
 * column by its name from the message key, publish time, topic or decoded payload. close closes
 * only the consumer passed in.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.PulsarClientException;

public class PulsarResultSet extends AbstractResultSet<Column, Record> {
    private final Consumer consumer;
    private final int limit;
    private final NRdbmsRecordHandler recordHandler;
    /**
     * Set when receive throws; from then on next returns false.
     */
    private boolean finish = false;


    private final List<DialectMetaColumn> metaColumns;
    /**
     * Buffer between receive and poll; next adds at most one message and takes it out in the same
     * call.
     */
    private final Queue<Message> consumerRecords;
    private Record currentRecord;
    private String encoding;

    public PulsarResultSet(Consumer consumer, int limit, NRdbmsRecordHandler recordHandler,
                           List<DialectMetaColumn> metaColumns, String encoding) {
        this.consumer = consumer;
        this.limit = limit;
        this.recordHandler = recordHandler;
        this.metaColumns = metaColumns;
        this.consumerRecords = new LinkedList<>();
        this.encoding = encoding;
    }

    @Override
    public boolean next() {
        // A negative limit means unlimited. With limit 2 this passes at curs -1 and 0, so two
        // records are returned. Once finish is set, every call returns false.
        if (limit >= 0 && limit <= curs + 1 || finish) {
            return false;
        }
        if (consumerRecords.isEmpty()) {
            try {
                // receive blocks until a message arrives, so with no limit a quiet topic keeps
                // next waiting.
                Message message = consumer.receive();
                consumerRecords.add(message);
            } catch (PulsarClientException e) {
                // A client exception ends the read quietly; it is not rethrown.
                finish = true;
                return false;
            }
        }
        Message consumerRecord = consumerRecords.poll();
        currentRecord = dealWithData(consumerRecord);
        curs++;
        return true;
    }

    private DefaultRecord dealWithData(Message message) {
        // Values are added in metaColumns order, so data index i belongs to column i.
        List<Object> data = new ArrayList<>();
        metaColumns.forEach(metaColumn -> {
            switch (metaColumn.getName()) {
                case "key":
                    data.add(message.getKey());
                    break;
                case "publishTime":
                    // Publish time of the message in epoch milliseconds.
                    data.add(message.getPublishTime());
                    break;
                case "topic":
                    data.add(message.getTopicName());
                    break;
                case "value":
                    // Payload bytes decoded with the configured encoding; Charset.forName throws
                    // for an unknown charset name.
                    data.add(new String(message.getData(), Charset.forName(encoding)));
                    break;
                default:
                    // Any other column name gets null, which keeps the row the same length as
                    // metaColumns.
                    data.add(null);
                    break;
            }
        });
        DefaultRecord record = new DefaultRecord();
        recordHandler.wrapperRecord(record, data, metaColumns);
        return record;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public Record getRow() {
        return currentRecord;
    }

    public int columnSize() {
        return metaColumns.size();
    }

    @Override
    public void close() throws IOException {
        consumer.close();
    }
}
