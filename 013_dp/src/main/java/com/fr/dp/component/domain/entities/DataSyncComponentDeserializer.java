/*
 * Rebuilds a DataSyncComponent from a JSON tree. Each scalar field is turned back into its JSON
 * text and parsed as a String. The reader and writer objects are parsed as DataFlowNodeDto and
 * wrapped with CoordinateDataFlowNode.of.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.dto.DataFlowNodeDto;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class DataSyncComponentDeserializer extends StdDeserializer<DataSyncComponent> {

    public DataSyncComponentDeserializer() {
        this(null);
    }

    public DataSyncComponentDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public DataSyncComponent deserialize(JsonParser jsonParser,
                                         DeserializationContext deserializationContext)
            throws IOException, JsonProcessingException {
        DataSyncComponent dataSyncComponent = new DataSyncComponent();
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // String.valueOf gives the node's JSON text with its quotes, so parseToObject reads it as
        // a JSON string rather than taking the raw text.
        dataSyncComponent.setId(JsonUtil.parseToObject(String.valueOf(node.get("id")), String.class));
        dataSyncComponent.setName(JsonUtil.parseToObject(String.valueOf(node.get("name")), String.class));
        dataSyncComponent.setNote(JsonUtil.parseToObject(String.valueOf(node.get("note")), String.class));
        dataSyncComponent.setExecuteLogic(JsonUtil.parseToObject(String.valueOf(node.get("executeLogic")), String.class));
        // Only the text "true" gives true. A missing field gives "null" and so false, as does any
        // non-boolean value.
        dataSyncComponent.setDisabled(Boolean.parseBoolean(String.valueOf(node.get("disabled"))));
        JsonNode reader = node.get("reader");
        JsonNode writer = node.get("writer");
        // The reader and writer subtrees are re-serialized to text and parsed as DTOs before being
        // wrapped as coordinate nodes.
        dataSyncComponent.setReader(CoordinateDataFlowNode.of(JsonUtil.parseToObject(String.valueOf(reader), DataFlowNodeDto.class)));
        dataSyncComponent.setWriter(CoordinateDataFlowNode.of(JsonUtil.parseToObject(String.valueOf(writer), DataFlowNodeDto.class)));
        return dataSyncComponent;
    }
}
