/*
 * Deserializes a LoopComponent by parsing the JSON into LoopComponentEntity and converting it,
 * then sets the disabled flag separately.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class LoopComponentDeserializer extends StdDeserializer<LoopComponent> {

    public LoopComponentDeserializer() {
        this(null);
    }

    public LoopComponentDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public LoopComponent deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException, JsonProcessingException {
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // The whole tree is re-rendered as text and parsed as the entity, so JSON field names must
        // match the entity's properties.
        LoopComponentEntity loopComponentEntity = JsonUtil.parseToObject(String.valueOf(node), LoopComponentEntity.class);
        LoopComponent loopComponent = loopComponentEntity.toComponent();
        // parseBoolean gives true only for a boolean true; a missing field renders as null and
        // gives false.
        loopComponent.setDisabled(Boolean.parseBoolean(String.valueOf(node.get("disabled"))));
        return loopComponent;
    }
}
