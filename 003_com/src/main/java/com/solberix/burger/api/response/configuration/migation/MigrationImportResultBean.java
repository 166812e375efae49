/*
 * Records the outcome of importing one item: its id and name, a success flag and a message, with
 * value equality, hashing and copying over all four fields.
 */
package com.solberix.burger.api.response.configuration.migation;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The result of importing one migrated item.
 */
public class MigrationImportResultBean implements Bean {
    private String id;
    private String name;
    /**
     * A new bean reports false here until setSuccess(true) is called.
     */
    private boolean success;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * All four fields take part, so two results for the same id differ if one succeeded and the
     * other failed, or if only the messages differ.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MigrationImportResultBean)) {
            return false;
        }
        MigrationImportResultBean that = (MigrationImportResultBean) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(name, that.name)
                && AssistUtils.equals(success, that.success)
                && AssistUtils.equals(message, that.message);
    }

    /**
     * Combines the same four fields that equals uses.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, success, message);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies each of the four fields into a new bean.
     */
    @Override
    public MigrationImportResultBean clone() {
        MigrationImportResultBean clone = new MigrationImportResultBean();
        clone.id = id;
        clone.name = name;
        clone.success = success;
        clone.message = message;
        return clone;
    }
}
