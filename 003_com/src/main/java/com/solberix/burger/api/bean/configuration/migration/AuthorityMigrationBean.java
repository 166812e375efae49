/*
 * Wraps a single JSON string in a bean whose create, equals, hashCode and clone all work on that
 * one field.
 */
package com.solberix.burger.api.bean.configuration.migration;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class AuthorityMigrationBean implements Bean {
    private String json;

    /**
     * The text is stored as given and never parsed here, so malformed or null JSON is accepted.
     */
    public static AuthorityMigrationBean create(String json) {
        AuthorityMigrationBean bean = new AuthorityMigrationBean();
        bean.setJson(json);
        return bean;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Equality is decided on the raw string alone, not on parsed JSON content.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AuthorityMigrationBean
                && AssistUtils.equals(this.json, ((AuthorityMigrationBean) obj).json);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(json);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthorityMigrationBean clone() {
        AuthorityMigrationBean bean = new AuthorityMigrationBean();
        bean.setJson(this.json);
        return bean;
    }
}
