/*
 * Writes a PreviewData as one JSON object with two fields, records and then columns, each value
 * serialized through writeObjectField.
 */
package com.fr.dp.devwork.preview.serialize;

import com.fr.dp.devwork.preview.PreviewData;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class PreviewDataSerializer extends JsonSerializer<PreviewData> {

    @Override
    public void serialize(PreviewData previewData, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        // Field order is fixed, with records always emitted before columns; a null getter result
        // is written as a JSON null.
        jsonGenerator.writeObjectField("records", previewData.getRecords());
        jsonGenerator.writeObjectField("columns", previewData.getColumns());
        jsonGenerator.writeEndObject();
    }
}
