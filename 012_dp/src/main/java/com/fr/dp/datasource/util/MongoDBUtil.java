package com.fr.dp.datasource.util;

import com.fr.dp.util.StringUtils;
import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.conversions.Bson;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for MongoDB queries written as text.
 */
public class MongoDBUtil {

    /**
     * Format of dates shown inside arrays.
     */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final String WRAP_KEY = "pipeline";

    private MongoDBUtil() {
    }

    /**
     * Reads a JSON array of documents, e.g. [{$match: {a: 1}}, {$limit: 5}], or documents separated
     * by commas without the brackets, e.g. {a: 1}, {b: 1}. Shell forms such as ISODate("...") are
     * accepted. Empty text gives an empty list.
     */
    public static List<Bson> jsonPipelineToBsonList(String json) {
        List<Bson> result = new ArrayList<>();
        if (StringUtils.isBlank(json)) {
            return result;
        }
        String text = json.trim();
        if (!text.startsWith("[")) {
            text = "[" + text + "]";
        }
        BsonArray array = BsonDocument.parse("{\"" + WRAP_KEY + "\": " + text + "}").getArray(WRAP_KEY);
        for (BsonValue value : array) {
            result.add(value.asDocument());
        }
        return result;
    }
}
