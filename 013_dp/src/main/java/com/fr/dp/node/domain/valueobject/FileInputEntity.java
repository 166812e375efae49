/*
 * Declares the operations that every file input type supplies, and tells Jackson how to pick the
 * class from the JSON "type" property.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.Map;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = EmptyFileInputEntity.class
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ExcelFileInputEntity.class, name = ExcelFileInputEntity.TYPE),
        @JsonSubTypes.Type(value = CsvFileInputEntity.class, name = "csv"),
        @JsonSubTypes.Type(value = OtherFileInputEntity.class, name = "other")
})
@JsonIgnoreProperties("type")
public interface FileInputEntity {

    String getType();

    void buildNodeConf(Configuration config);

    void buildPreviewMap(Map<String, Object> sourceMap);

    FileInputEntity renderParam(List<DPParam> params);

    void check(List<ValidityResult> results);
}
