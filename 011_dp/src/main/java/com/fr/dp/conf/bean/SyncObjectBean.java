/*
 * Describes one object picked for synchronization, by name and type, plus three optional flags
 * about primary keys on the source and target and whether the target can be edited. Jackson reads
 * and writes it as JSON. Unknown JSON properties are ignored on read. Each flag is left out of the
 * output while it is null, so null means "not stated" rather than false.
 */
package com.fr.dp.conf.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

/**
 * Ignoring unknown properties lets JSON carrying extra fields still bind to this bean instead of
 * failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncObjectBean {
    private String name;
    private String type;
    /**
     * Null flags are omitted on write; a Boolean, unlike a primitive, can hold that null state.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean sourceHasPk;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean targetHasPk;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean targetEditable;

    /**
     * Jackson can use this private no-argument constructor and then fill the fields through the
     * setters, while code must use the full constructor.
     */
    private SyncObjectBean() {
    }

    public SyncObjectBean(String name, String type, Boolean sourceHasPk, Boolean targetHasPk, Boolean targetEditable) {
        this.name = name;
        this.type = type;
        this.sourceHasPk = sourceHasPk;
        this.targetHasPk = targetHasPk;
        this.targetEditable = targetEditable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getSourceHasPk() {
        return sourceHasPk;
    }

    public void setSourceHasPk(Boolean sourceHasPk) {
        this.sourceHasPk = sourceHasPk;
    }

    public Boolean getTargetHasPk() {
        return targetHasPk;
    }

    public void setTargetHasPk(Boolean targetHasPk) {
        this.targetHasPk = targetHasPk;
    }

    public Boolean getTargetEditable() {
        return targetEditable;
    }

    public void setTargetEditable(Boolean targetEditable) {
        this.targetEditable = targetEditable;
    }
}
