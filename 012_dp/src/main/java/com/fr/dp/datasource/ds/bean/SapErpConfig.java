package com.fr.dp.datasource.ds.bean;

import com.fr.dp.param.DPParam;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * What a SAP read node reads: a function module's output (RFC) or a table. The "type" property
 * tells the two apart in JSON.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = SapRfcConfig.class, name = SapRfcConfig.TYPE),
        @JsonSubTypes.Type(value = SapTableConfig.class, name = SapTableConfig.TYPE)
})
public interface SapErpConfig {

    /**
     * A copy with the parameters put into its texts.
     */
    SapErpConfig render(List<DPParam> params);
}
