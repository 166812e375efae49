/*
 * Declares what each file output type supplies, and how Jackson chooses between the CSV and Excel
 * classes by the JSON "type" property.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * Unlike the input side, there is no defaultImpl, so a payload without a type cannot be bound to
 * either class.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = CsvOutputEntity.class, name = CsvOutputEntity.TYPE),
        @JsonSubTypes.Type(value = ExcelOutputEntity.class, name = ExcelOutputEntity.TYPE)
})
@JsonIgnoreProperties("type")
public interface FileOutputEntity {

    void buildNodeConf(Configuration config);

    FileOutputEntity renderParam(List<DPParam> params);

    void check(List<ValidityResult> results);

    String getSuffix();

    // Joins "parameter" and the key with a dot; for example, "charset" becomes
    // "parameter.charset".
    default String getConfKey(String defaultConfKey) {
        return StringUtils.joinWith(".", "parameter", defaultConfKey);
    }
}
