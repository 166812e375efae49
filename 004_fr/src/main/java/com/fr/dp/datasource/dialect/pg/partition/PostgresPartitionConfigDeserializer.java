/*
 * Builds a PostgresPartitionConfig from JSON by hand, because the element type of its
 * partitionsInfo list depends on another field. The whole object is read as a tree, partitionForm
 * is parsed first, and its value picks the condition class that each partitionsInfo entry becomes:
 * range, list or hash. The form and the partitionFields string list are then set on the same
 * config object.
 */
package com.fr.dp.datasource.dialect.pg.partition;

import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesHashPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.pg.PostgresRangePartitionCondition;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;

public class PostgresPartitionConfigDeserializer extends StdDeserializer<PostgresPartitionConfig> {

    /**
     * No-argument constructor, which Jackson uses when it creates the deserializer itself; it
     * hands a null value class to the base.
     */
    public PostgresPartitionConfigDeserializer() {
        this((Class<?>) null);
    }

    public PostgresPartitionConfigDeserializer(Class<?> vc) {
        super(vc);
    }

    public PostgresPartitionConfigDeserializer(JavaType valueType) {
        super(valueType);
    }

    public PostgresPartitionConfigDeserializer(StdDeserializer<?> src) {
        super(src);
    }


    @Override
    public PostgresPartitionConfig deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        PostgresPartitionConfig postgresPartitionConfig = new PostgresPartitionConfig();
        // Reading a tree lets partitionForm be known before partitionsInfo is converted, whatever
        // order the two fields have in the input.
        JsonNode node = jsonParser.readValueAsTree();
        ObjectMapper objectMapper = (ObjectMapper) jsonParser.getCodec();
        // A missing partitionForm makes get return null and this call throw; any name other than
        // exactly RANGE, LIST or HASH makes valueOf throw IllegalArgumentException.
        PostgresSeriesPartitionForm partitionForm = PostgresSeriesPartitionForm.valueOf(node.get("partitionForm").textValue());
        JsonNode partitionsInfo = node.get("partitionsInfo");
        switch (partitionForm) {
            case RANGE:
                // The anonymous TypeReference keeps the full generic type at runtime, so each
                // entry's condition is built as a PostgresRangePartitionCondition instead of a
                // plain map. Example: partitionForm "HASH" skips this branch and gives
                // PostgresSeriesHashPartitionCondition entries.
                List<PostgresSeriesPartitionInfo<PostgresRangePartitionCondition>> postgresSeriesPartitionInfos = objectMapper.convertValue(partitionsInfo,
                        new TypeReference<List<PostgresSeriesPartitionInfo<PostgresRangePartitionCondition>>>() {
                        });
                postgresPartitionConfig.setPartitionsInfo(postgresSeriesPartitionInfos);
                break;
            case LIST:
                List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>> postgresSeriesListPartitionInfos = objectMapper.convertValue(partitionsInfo,
                        new TypeReference<List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>>>() {
                        });
                postgresPartitionConfig.setPartitionsInfo(postgresSeriesListPartitionInfos);
                break;
            case HASH:
                List<PostgresSeriesPartitionInfo<PostgresSeriesHashPartitionCondition>> postgresSeriesHashPartitionInfos = objectMapper.convertValue(partitionsInfo,
                        new TypeReference<List<PostgresSeriesPartitionInfo<PostgresSeriesHashPartitionCondition>>>() {
                        });
                postgresPartitionConfig.setPartitionsInfo(postgresSeriesHashPartitionInfos);
                break;
        }
        postgresPartitionConfig.setPartitionForm(partitionForm);
        // Read independently of the form; for example ["id","region"] yields those two names in
        // the same order.
        List<String> partitionFields = objectMapper.readerForListOf(String.class).readValue(node.get("partitionFields"));
        postgresPartitionConfig.setPartitionFields(partitionFields);
        return postgresPartitionConfig;
    }
}
