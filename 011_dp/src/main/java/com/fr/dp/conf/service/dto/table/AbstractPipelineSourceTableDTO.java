/*
 * Base type for a mapping's source, shared by single tables and groups, holding the table type and
 * the invalid flag. When Jackson reads JSON, it uses the existing tableType property to choose the
 * subclass. GROUP selects PipelineSourceGroupDTO, and a missing tableType falls back to
 * PipelineSourceTableDTO.
 */
package com.fr.dp.conf.service.dto.table;

import com.fr.dp.conf.service.dto.group.PipelineSourceGroupDTO;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "tableType",
        visible = true,
        defaultImpl = PipelineSourceTableDTO.class
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = PipelineSourceGroupDTO.class, name = "GROUP")
})
public abstract class AbstractPipelineSourceTableDTO {

    // Because visible is true, the type property is not consumed by type resolution, so this field
    // is still set when JSON is read.
    private DBTableType tableType;

    private boolean invalid;

    public DBTableType getTableType() {
        return tableType;
    }

    public void setTableType(DBTableType tableType) {
        this.tableType = tableType;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }
}
