package com.fr.dp.datasource.ri.reader.wal2json;

import com.fr.dp.datasource.ri.reader.common.Operation;
import com.fr.dp.datasource.ri.reader.wal2json.message.NoopMessage;
import com.fr.dp.datasource.ri.reader.wal2json.message.TransactionMessage;
import com.fr.dp.datasource.ri.reader.wal2json.message.Wal2JsonReplicationMessage;
import com.fr.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

/**
 * Decodes wal2json output written with write-in-chunks: every message is one piece of the
 * transaction document, i.e. the opening {"xid":1,"timestamp":"...","change":[ , one change
 * {"kind":"insert",...} (after the first one prefixed with a comma) or the closing ]}. The opening
 * piece gives a BEGIN message, each insert/update/delete change a data message, other changes a
 * NOOP message and the closing piece a COMMIT message, all with the transaction id and commit time
 * of the opening piece.
 */
public class StreamingWal2JsonMessageDecoder {

    private static final DateTimeFormatter TIMESTAMP_FORMATTER = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .appendOffset("+HH:mm", "Z")
            .toFormatter();

    private static final String TRANSACTION_END = "]}";

    private Long txId;

    private Instant commitTime;

    public void processNotEmptyMessage(ByteBuffer buffer, LogicalReplicationStream.ReplicationMessageProcessor processor)
            throws SQLException, InterruptedException {
        String content = read(buffer).trim();
        if (content.isEmpty()) {
            return;
        }
        if (content.startsWith("{\"xid\"")) {
            // A transaction without changes comes as one piece, {"xid":...,"change":[]}.
            boolean complete = content.endsWith(TRANSACTION_END) && !content.endsWith("[");
            String begin = complete ? content : content + TRANSACTION_END;
            JSONObject json = new JSONObject(begin);
            txId = json.has("xid") ? json.getLong("xid") : null;
            commitTime = json.has("timestamp") ? parseTimestamp(json.getString("timestamp")) : null;
            processor.process(new TransactionMessage(Operation.BEGIN, txId, commitTime));
            if (complete) {
                processor.process(new TransactionMessage(Operation.COMMIT, txId, commitTime));
            }
            return;
        }
        if (content.equals(TRANSACTION_END)) {
            processor.process(new TransactionMessage(Operation.COMMIT, txId, commitTime));
            return;
        }
        if (content.startsWith(",")) {
            content = content.substring(1).trim();
        }
        JSONObject change = new JSONObject(content);
        String kind = change.getString("kind");
        if ("insert".equals(kind) || "update".equals(kind) || "delete".equals(kind)) {
            processor.process(new Wal2JsonReplicationMessage(txId, commitTime, change));
        } else {
            processor.process(new NoopMessage(txId, commitTime));
        }
    }

    private static String read(ByteBuffer buffer) {
        ByteBuffer view = buffer.duplicate();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Instant parseTimestamp(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return OffsetDateTime.parse(text, TIMESTAMP_FORMATTER).toInstant();
    }
}
