package com.solberix.foundation.api.bean.value;

import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a range's max bound the way CustomDoubleJsonSerializer writes it: a number or a numeric
 * string, where an empty string or null means no upper bound (Double.POSITIVE_INFINITY).
 */
public class CustomDoubleMaxDeserialize extends JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        String text = jsonParser.getValueAsString();
        if (text == null || text.trim().isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        return Double.parseDouble(text.trim());
    }

    @Override
    public Double getNullValue(DeserializationContext deserializationContext) {
        return Double.POSITIVE_INFINITY;
    }
}
