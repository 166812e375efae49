/*
 * Reports one connection offered for a rule: its name, whether it may be chosen, and an optional
 * tip explaining why it may not.
 */
package com.fr.dp.general.domain.entities.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

public class UsableConnectionBean {

    private String connectionName;

    /**
     * Boxed, so it stays null on a bean built with the no-argument constructor until it is set.
     */
    private Boolean usable;

    /**
     * Jackson leaves this field out of JSON when it is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String tip;

    public UsableConnectionBean() {

    }

    /**
     * Sets the tip to an empty string rather than null, so the tip still appears in JSON as an
     * empty value.
     */
    public UsableConnectionBean(String connectionName, Boolean usable) {
        this(connectionName, usable, "");
    }

    public UsableConnectionBean(String connectionName, Boolean usable, String tip) {
        this.connectionName = connectionName;
        this.usable = usable;
        this.tip = tip;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public Boolean getUsable() {
        return usable;
    }

    public void setUsable(Boolean usable) {
        this.usable = usable;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
