/*
 * Deserializes a binlog stop event by returning a new empty StopEventData without reading any
 * bytes from the input stream.
 */
package com.fr.dp.datasource.ri.reader.binlog;

import com.github.shyiko.mysql.binlog.event.deserialization.EventDataDeserializer;
import com.github.shyiko.mysql.binlog.io.ByteArrayInputStream;

import java.io.IOException;

public class StopEventDataDeserializer implements EventDataDeserializer<StopEventData> {
    @Override
    public StopEventData deserialize(ByteArrayInputStream inputStream) throws IOException {
        return new StopEventData();
    }
}
