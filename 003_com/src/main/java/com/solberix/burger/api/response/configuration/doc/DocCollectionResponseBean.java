/*
 * Wraps a list of DocIndexBean entries as a single Bean, so equality, hashing and cloning all rest
 * on that one list field.
 */
package com.solberix.burger.api.response.configuration.doc;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class DocCollectionResponseBean implements Bean {
    private List<DocIndexBean> availableDocs;

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getAvailableDocs; a null argument is kept as null.
     */
    public static DocCollectionResponseBean create(List<DocIndexBean> docs) {
        DocCollectionResponseBean bean = new DocCollectionResponseBean();
        bean.setAvailableDocs(docs);
        return bean;
    }

    public List<DocIndexBean> getAvailableDocs() {
        return availableDocs;
    }

    public void setAvailableDocs(List<DocIndexBean> availableDocs) {
        this.availableDocs = availableDocs;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocCollectionResponseBean && AssistUtils.equals(availableDocs, ((DocCollectionResponseBean) o).availableDocs);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(availableDocs);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DocCollectionResponseBean clone() {
        DocCollectionResponseBean clone = new DocCollectionResponseBean();
        // Unlike create, the clone gets its list from BeanCloneUtils.cloneBeans rather than
        // reusing the original reference.
        clone.setAvailableDocs(BeanCloneUtils.cloneBeans(availableDocs));
        return clone;
    }
}
