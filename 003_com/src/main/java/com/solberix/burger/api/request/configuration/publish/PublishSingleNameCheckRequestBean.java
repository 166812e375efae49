/*
 * Carries an item id and the name to check for it when publishing, with value equality, hashing
 * and copying over both strings.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A name to check before publishing an item.
 */
public class PublishSingleNameCheckRequestBean implements Bean {
    private String id;
    private String name;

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

    /**
     * Two requests match only when id and name both match, so the same name sent for two ids
     * counts as two requests.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PublishSingleNameCheckRequestBean)) {
            return false;
        }
        PublishSingleNameCheckRequestBean that = (PublishSingleNameCheckRequestBean) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(name, that.name);
    }

    /**
     * Uses the same two fields as equals.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Builds a new request with the same id and name.
     */
    @Override
    public PublishSingleNameCheckRequestBean clone() {
        PublishSingleNameCheckRequestBean clone = new PublishSingleNameCheckRequestBean();
        clone.id = id;
        clone.name = name;
        return clone;
    }
}
