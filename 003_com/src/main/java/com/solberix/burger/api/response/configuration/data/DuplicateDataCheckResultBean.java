/*
 * Reports the result of a duplicate data check as an ordered map from string keys to boolean
 * outcomes, with equality, hashing and copying based on that map.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class DuplicateDataCheckResultBean implements Bean {

    /**
     * Starts empty so an unfilled result reads as having no entries; LinkedHashMap keeps entries
     * in the order they were put.
     */
    private LinkedHashMap<String, Boolean> result = new LinkedHashMap<>();

    public LinkedHashMap<String, Boolean> getResult() {
        return result;
    }

    public void setResult(LinkedHashMap<String, Boolean> result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof DuplicateDataCheckResultBean
                && AssistUtils.equals(this.result, ((DuplicateDataCheckResultBean) o).result));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.result);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DuplicateDataCheckResultBean clone() {
        DuplicateDataCheckResultBean clone = new DuplicateDataCheckResultBean();
        // The map goes through BeanCloneUtils.clone; its Boolean values are immutable, so sharing
        // them cannot let the copy change the original's values.
        clone.setResult(BeanCloneUtils.clone(this.result));
        return clone;
    }
}
