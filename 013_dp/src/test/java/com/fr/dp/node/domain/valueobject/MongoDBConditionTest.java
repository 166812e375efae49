/*
 * Builds filter conditions for a Mongo read node and parses each query string that getQuery
 * returns as BSON, so the tests compare typed values rather than raw text. No connection is passed
 * (the argument is null), so date strings are read at a +08:00 offset. The tests cover a date
 * range with one closed and one open bound, a BELONGS list whose items contain quotes, and a date
 * given without a time.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.condition.entity.CompareConditionEntity;
import com.fr.dp.condition.entity.RangeJudgeConditionEntity;
import com.fr.dp.condition.entity.value.ConditionFieldValue;
import com.fr.dp.condition.entity.value.ConditionParamValue;
import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;
import org.bson.BsonArray;
import org.bson.BsonDateTime;
import org.bson.BsonDocument;
import org.bson.BsonString;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Filter query of a Mongo read node, read back as the reader reads it; with no connection the
 * dates are taken at +08:00.
 */
class MongoDBConditionTest {

    /**
     * Builds a single-value comparison whose source is the field name and whose target is the
     * literal parameter text.
     */
    private static CompareConditionEntity compare(ConditionCompareType type, ConditionValueType valueType, String field, String value) {
        CompareConditionEntity entity = new CompareConditionEntity();
        entity.setConditionCompareType(type);
        entity.setValueType(valueType);
        entity.setSource(new ConditionFieldValue(field));
        entity.setTarget(new ConditionParamValue(value));
        return entity;
    }

    @Test
    void dateRangeKeepsBothBoundsOnTheField() {
        RangeJudgeConditionEntity entity = new RangeJudgeConditionEntity();
        entity.setConditionCompareType(ConditionCompareType.DATE_AFTER);
        entity.setValueType(ConditionValueType.DATE);
        entity.setSource(new ConditionFieldValue("created"));
        // The bounds are 08:00 at +08:00, which is 00:00 UTC on the same day, matching the
        // instants asserted below.
        entity.setTargetLeft(new ConditionParamValue("2024-01-01 08:00:00"));
        entity.setTargetRight(new ConditionParamValue("2024-02-01 08:00:00"));
        // A closed left bound produces $gte, and an open right bound produces $lt.
        entity.setCloseLeft(true);
        entity.setCloseRight(false);

        // Both bounds must sit in the one subdocument under "created"; a second "created" key
        // would not be parsed into this document.
        BsonDocument created = BsonDocument.parse(new MongoDBRangeJudgeCondition(entity).getQuery(null)).getDocument("created");

        assertEquals(new BsonDateTime(Instant.parse("2024-01-01T00:00:00Z").toEpochMilli()), created.get("$gte"));
        assertEquals(new BsonDateTime(Instant.parse("2024-02-01T00:00:00Z").toEpochMilli()), created.get("$lt"));
    }

    @Test
    void belongsKeepsQuotesInItems() {
        // BELONGS splits the comma-separated text into $in items. The embedded double quotes must
        // be escaped in the generated JSON, otherwise parsing fails or the items change.
        String query = new MongoDBValueCompareCondition(compare(ConditionCompareType.BELONGS, ConditionValueType.STRING, "size", "5\" pipe,6\" pipe")).getQuery(null);

        BsonArray items = BsonDocument.parse(query).getDocument("size").getArray("$in");

        assertEquals(new BsonArray(Arrays.asList(new BsonString("5\" pipe"), new BsonString("6\" pipe"))), items);
    }

    @Test
    void dateWithoutTimeStartsAtMidnight() {
        // Midnight at +08:00 is 16:00 UTC on the previous day. DATE_AFTER gives a strict $gt.
        String query = new MongoDBValueCompareCondition(compare(ConditionCompareType.DATE_AFTER, ConditionValueType.DATE, "created", "2024-01-05")).getQuery(null);

        assertEquals(new BsonDateTime(Instant.parse("2024-01-04T16:00:00Z").toEpochMilli()), BsonDocument.parse(query).getDocument("created").get("$gt"));
    }
}
