package com.fr.dp.etl.common.json;

import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A node of the JSON structure a JSON-create step builds: an object, an array or a field. The
 * "type" property of its JSON form names the kind.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = KeyValueJsonObject.class, name = JsonObjectType.JSON_STR),
        @JsonSubTypes.Type(value = ArrayJsonObject.class, name = JsonObjectType.ARRAY_STR),
        @JsonSubTypes.Type(value = FieldJsonObject.class, name = JsonObjectType.VALUE_STR)
})
public abstract class AbstractJson {

    public abstract JsonObjectType getType();
}
