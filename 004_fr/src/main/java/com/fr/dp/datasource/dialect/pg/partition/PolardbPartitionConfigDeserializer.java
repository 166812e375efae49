/*
 * Builds a PolarDB partition config from JSON by reading the whole object as a tree, then choosing
 * the condition class for partitionsInfo from the partitionForm text. Range partitions use the
 * PolarDB-specific range condition, while list and hash use the shared list and hash conditions.
 * The form and field list are set after the switch, so they are filled in even when the form
 * matches no case.
 */
package com.fr.dp.datasource.dialect.pg.partition;

import com.fr.dp.datasource.dialect.pg.partition.info.PostgresSeriesPartitionInfo;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.Polardb.PolardbRangePartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesHashPartitionCondition;
import com.fr.dp.datasource.dialect.pg.partition.info.condition.PostgresSeriesListPartitionCondition;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.ObjectCodec;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;

public class PolardbPartitionConfigDeserializer extends StdDeserializer<PolardbPartitionConfig> {

    //默认构造器，供 Jackson 实例化
    public PolardbPartitionConfigDeserializer() {
        // Passes a null handled class; the binding to the config type comes from the annotation on
        // the config class.
        this((Class<?>) null);
    }
    public PolardbPartitionConfigDeserializer(Class<?> vc) {
        super(vc);
    }

    public PolardbPartitionConfigDeserializer(JavaType valueType) {
        super(valueType);
    }

    public PolardbPartitionConfigDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    @Override
    public PolardbPartitionConfig deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        PolardbPartitionConfig polardbPartitionConfig = new PolardbPartitionConfig();
        // Consumes the whole JSON object at once, so the three keys can be looked up in any order.
        JsonNode node = jsonParser.readValueAsTree();
        ObjectCodec codec = jsonParser.getCodec();
        // The cast assumes the parser was created by an ObjectMapper; a codec of any other kind
        // throws ClassCastException here.
        ObjectMapper objectMapper =(ObjectMapper)codec;
        // partitionForm must be present and spell an enum constant exactly, e.g. "HASH"; an
        // unknown name makes valueOf throw IllegalArgumentException.
        PostgresSeriesPartitionForm partitionForm = PostgresSeriesPartitionForm.valueOf(node.get("partitionForm").textValue());
        JsonNode partitionsInfo = node.get("partitionsInfo");

        // Each branch converts with its own concrete condition type, because the raw config class
        // carries no element type for Jackson to infer.
        switch (partitionForm){
            case RANGE:
                // 转换为泛型列表需借助 TypeReference 匿名子类
                List<PostgresSeriesPartitionInfo<PolardbRangePartitionCondition>> postgresSeriesPartitionInfos = objectMapper
                        .convertValue(partitionsInfo, new TypeReference<List<PostgresSeriesPartitionInfo<PolardbRangePartitionCondition>>>(){}
                        );
                polardbPartitionConfig.setPartitionsInfo(postgresSeriesPartitionInfos);
                break;
            case LIST:
                List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>> listpostgresSeriesPartitionInfos = objectMapper
                        .convertValue(partitionsInfo, new TypeReference<List<PostgresSeriesPartitionInfo<PostgresSeriesListPartitionCondition>>>(){}
                        );
                polardbPartitionConfig.setPartitionsInfo(listpostgresSeriesPartitionInfos);
                break;
            case HASH:
                List<PostgresSeriesPartitionInfo<PostgresSeriesHashPartitionCondition>> hashpostgresSeriesPartitionInfos = objectMapper
                        .convertValue(partitionsInfo, new TypeReference<List<PostgresSeriesPartitionInfo<PostgresSeriesHashPartitionCondition>>>(){}
                        );
                polardbPartitionConfig.setPartitionsInfo(hashpostgresSeriesPartitionInfos);
                break;
            // A form other than RANGE, LIST or HASH leaves partitionsInfo unset, so it stays null.
            default:
                break;
        }
        polardbPartitionConfig.setPartitionForm((partitionForm));
        // Reads the partitionFields array, e.g. ["dt"], as a list of plain strings.
        List<String> partitionFields = objectMapper.readerForListOf(String.class).readValue(node.get("partitionFields"));
        polardbPartitionConfig.setPartitionFields(partitionFields);
        return polardbPartitionConfig;
    }
}
