/*
 * Declares the sampling contract. Jackson reads the existing sampleType property to choose the
 * class: fullRow maps to FullRowSample and partRow to PartRowSample. A missing type falls back to
 * PartRowSample, and visible=true also passes the property on to the chosen class.
 */
package com.fr.dp.sample;

import com.fr.dp.sample.reader.FullRowSample;
import com.fr.dp.sample.reader.PartRowSample;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "sampleType",
        visible = true,
        defaultImpl = PartRowSample.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = FullRowSample.class, name = "fullRow"),
        @JsonSubTypes.Type(value = PartRowSample.class, name = "partRow")}
)
public interface Sample {

    String getSampleType();

    // Decides whether the row at position curs is kept; the implementations either accept every
    // position or compare it with a limit.
    boolean check(int curs);
}
