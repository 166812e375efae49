/*
 * Writes records to an OutputStream as text. prepare builds a row serializer from the
 * configuration, and serialize turns each record into a string, encodes it as UTF-8 and writes it
 * in list order. prepare must run before serialize, because rowSerializer stays null until then.
 * The stream is neither flushed nor closed here.
 */
package com.fr.dp.datasource.serializer.impl;

import com.fr.dp.datasource.filewriter.serializer.RowSerializer;
import com.fr.dp.datasource.filewriter.serializer.RowSerializerFactory;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.serializer.DPTransmitSerializer;
import com.fr.dp.datasource.util.BigdataErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CsvTransmitSerializer implements DPTransmitSerializer<OutputStream> {

    private RowSerializer rowSerializer;

    @Override
    public void prepare(Configuration configuration) {
        // Replaces any earlier serializer, so calling prepare again switches the row format.
        this.rowSerializer = RowSerializerFactory.createSerializer(configuration);
    }

    @Override
    public void serialize(List<Record> recordCollector, OutputStream recordConsumer) {
        try {
            for (Record record : recordCollector) {
                // The row text is encoded as UTF-8 whatever the platform charset is.
                byte[] bts = rowSerializer.serialize(record).getBytes(StandardCharsets.UTF_8);
                recordConsumer.write(bts);
            }
        } catch (IOException e) {
            // The first IOException stops the loop, so records before the failing one may already
            // have been written.
            throw FineDPException.asException(BigdataErrorCode.WRITE_FILE_ERROR, e);
        }
    }

    @Override
    public void destroy() {
        // do nothing
    }
}
