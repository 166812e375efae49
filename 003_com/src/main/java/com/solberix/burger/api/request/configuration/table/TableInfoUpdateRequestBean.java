/*
 * Holds the two string values a table update request carries, a new name and a comment, with
 * Jackson reading the name from the JSON key "newName". equals, hashCode and clone all cover both
 * fields, so a field added later must go into all three to keep equal beans hashing alike and
 * clones complete.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class TableInfoUpdateRequestBean implements Bean {

    @JsonProperty("newName")
    private String newName;

    private String comment;

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableInfoUpdateRequestBean
                && AssistUtils.equals(newName, ((TableInfoUpdateRequestBean) obj).newName)
                && AssistUtils.equals(comment, ((TableInfoUpdateRequestBean) obj).comment);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(newName, comment);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableInfoUpdateRequestBean clone() {
        // Strings are immutable, so passing the same references into a fresh instance gives an
        // independent copy.
        TableInfoUpdateRequestBean clone = new TableInfoUpdateRequestBean();
        clone.setNewName(newName);
        clone.setComment(comment);
        return clone;
    }
}
