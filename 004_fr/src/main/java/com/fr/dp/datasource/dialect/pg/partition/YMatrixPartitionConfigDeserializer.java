/*
 * Builds a YMatrixPartitionConfig from JSON, choosing the condition type of the partitionsInfo
 * entries from the partitionForm field of the same object. The object is read into a tree so the
 * form can be parsed before the list is converted. Only RANGE differs from
 * PostgresPartitionConfigDeserializer: it uses YMatrixRangePartitionCondition, while LIST and HASH
 * reuse the same list and hash condition classes. The form and the partitionFields names are set
 * afterwards on the same config.
 */
package com.fr.dp.datasource.dialect.pg.partition;

import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesHashPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.ymatrix.YMatrixRangePartitionCondition;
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

public class YMatrixPartitionConfigDeserializer extends StdDeserializer<YMatrixPartitionConfig> {

    /**
     * The annotation on YMatrixPartitionConfig names this class, so Jackson creates it through
     * this no-argument constructor.
     */
    public YMatrixPartitionConfigDeserializer() {
        this((Class<?>) null);
    }

    public YMatrixPartitionConfigDeserializer(Class<?> vc) {
        super(vc);
    }

    public YMatrixPartitionConfigDeserializer(JavaType valueType) {
        super(valueType);
    }

    public YMatrixPartitionConfigDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    @Override
    public YMatrixPartitionConfig deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        YMatrixPartitionConfig postgresPartitionConfig = new YMatrixPartitionConfig();
        // Tree reading makes the field order in the input irrelevant; partitionForm can come after
        // partitionsInfo.
        JsonNode node = jsonParser.readValueAsTree();
        // The inner conversions reuse the mapper behind this parser, so its configured features
        // apply to the entries too.
        ObjectMapper objectMapper = (ObjectMapper) jsonParser.getCodec();
        // Fails on a missing field with an exception from the null returned by get, and on an
        // unknown name with IllegalArgumentException from valueOf.
        PostgresSeriesPartitionForm partitionForm = PostgresSeriesPartitionForm.valueOf(node.get("partitionForm").textValue());
        JsonNode partitionsInfo = node.get("partitionsInfo");
        switch (partitionForm) {
            case RANGE:
                // The TypeReference subclass carries the complete generic type, so range entries
                // become YMatrixRangePartitionCondition objects. Example: "RANGE" lands here,
                // "LIST" goes to the branch below with PostgresSeriesListPartitionCondition.
                List<PostgresSeriesPartitionInfo<YMatrixRangePartitionCondition>> postgresSeriesPartitionInfos = objectMapper.convertValue(partitionsInfo,
                        new TypeReference<List<PostgresSeriesPartitionInfo<YMatrixRangePartitionCondition>>>() {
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
        // partitionFields becomes a list of strings in input order, for example ["dt"] gives one
        // name.
        List<String> partitionFields = objectMapper.readerForListOf(String.class).readValue(node.get("partitionFields"));
        postgresPartitionConfig.setPartitionFields(partitionFields);
        return postgresPartitionConfig;
    }

}
