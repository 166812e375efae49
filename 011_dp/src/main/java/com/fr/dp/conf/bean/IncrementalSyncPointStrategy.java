/*
 * Polymorphic sync start point: Jackson reads the type property to pick CustomTimeStrategy for
 * "CUSTOM" or DefaultTimeStrategy for "DEFAULT", and getType supplies that value.
 */
package com.fr.dp.conf.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = CustomTimeStrategy.class, name = "CUSTOM"),
        @JsonSubTypes.Type(value = DefaultTimeStrategy.class, name = "DEFAULT")
})
public interface IncrementalSyncPointStrategy {

    String getType();
}
