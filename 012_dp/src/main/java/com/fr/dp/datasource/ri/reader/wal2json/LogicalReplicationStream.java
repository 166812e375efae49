/*
 * Wraps a PostgreSQL PGReplicationStream so the caller runs its own read loop instead of a
 * blocking loop. Each readPending call polls the stream once, and any buffer it gets is passed to
 * a StreamingWal2JsonMessageDecoder, which hands the decoded ReplicationMessage objects to the
 * caller's processor.
 */
package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.ri.reader.wal2json.message.ReplicationMessage;

import java.nio.ByteBuffer;
import java.sql.SQLException;

import org.postgresql.replication.PGReplicationStream;

/**
 * pg文档描述的让receiveMsg的while(true)循环跳出的方法在 LogicalReplicationStream
 * 写一个类似的类，选择更灵活的跳出方式，我们在外部实现循环逻辑
 *
 */
public class LogicalReplicationStream {
    private PGReplicationStream replicationStream;
    /**
     * Created once per wrapper and reused for every buffer this stream returns.
     */
    private StreamingWal2JsonMessageDecoder decoder;

    public LogicalReplicationStream(PGReplicationStream replicationStream) {
        this.replicationStream = replicationStream;
        this.decoder = new StreamingWal2JsonMessageDecoder();
    }

    /**
     * 此方法是对{@link PGReplicationStream#readPending()}的封装，同时将解析逻辑封装在了{@link StreamingWal2JsonMessageDecoder#processNotEmptyMessage(ByteBuffer, ReplicationMessageProcessor)}
     *
     * @return 读取到的ByteBuffer对象
     */
    public ByteBuffer readPending(ReplicationMessageProcessor processor) throws Exception {
        ByteBuffer byteBuffer = replicationStream.readPending();
        // A null buffer means nothing is pending right now, and the null is passed back so the
        // caller's loop decides whether to wait, poll again or stop.
        if (byteBuffer != null) {
            decoder.processNotEmptyMessage(byteBuffer, processor);
            return byteBuffer;
        } else {
            return null;
        }
    }

    @FunctionalInterface
    public interface ReplicationMessageProcessor {
        void process(ReplicationMessage message) throws SQLException, InterruptedException;
    }
}
