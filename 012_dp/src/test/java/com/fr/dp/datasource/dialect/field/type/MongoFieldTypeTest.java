package com.fr.dp.datasource.dialect.field.type;

import org.bson.BsonTimestamp;
import org.junit.jupiter.api.Test;

import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Values converted to the Mongo type of their target field.
 */
class MongoFieldTypeTest {

    @Test
    void dateBecomesTimestampAtTheSameSecond() {
        BsonTimestamp timestamp = (BsonTimestamp) MongoFieldType.TIMESTAMP.convert(new Date(1700000000123L));
        assertEquals(1700000000, timestamp.getTime());
    }
}
