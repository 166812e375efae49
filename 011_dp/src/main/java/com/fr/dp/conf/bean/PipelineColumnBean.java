/*
 * Column of a pipeline table mapping, adding to SqlFieldBean the source column name and two
 * availability flags. Unknown JSON properties are ignored, and null fields are left out of
 * serialized output.
 */
package com.fr.dp.conf.bean;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PipelineColumnBean extends SqlFieldBean {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String sourceColumnName;

    /**
     * 表示源端这个字段删除了
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean deleted;

    /**
     * 表示字段不可用
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean invalid = false;

    public String getSourceColumnName() {
        return sourceColumnName;
    }

    public void setSourceColumnName(String sourceColumnName) {
        this.sourceColumnName = sourceColumnName;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public boolean isColumnDelete() {
        // Treats a null deleted as false, so a column never marked deleted counts as present.
        return deleted == null ? false : deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getInvalid() {
        return invalid;
    }

    public void setInvalid(Boolean invalid) {
        this.invalid = invalid;
    }

    public boolean columnValid() {
        // True only when the column is neither deleted nor invalid. invalid is unboxed with no
        // null guard, so it must be non-null when this is called.
        return !isColumnDelete() && !getInvalid();
    }
}
