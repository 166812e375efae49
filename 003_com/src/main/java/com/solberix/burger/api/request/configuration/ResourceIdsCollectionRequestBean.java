/*
 * A request bean holding a list of ResourceIdsRequestBean groups, each of them a list of string
 * ids, which gives a list of lists. equals and hashCode follow the outer list, and clone passes it
 * through BeanCloneUtils.cloneBeans rather than reusing the field reference.
 */
package com.solberix.burger.api.request.configuration;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ResourceIdsCollectionRequestBean implements Bean {
    /**
     * Null until setIdCollection is called; the setter keeps the reference it is given.
     */
    private List<ResourceIdsRequestBean> idCollection;

    public ResourceIdsCollectionRequestBean() {

    }

    public List<ResourceIdsRequestBean> getIdCollection() {
        return idCollection;
    }

    public void setIdCollection(List<ResourceIdsRequestBean> idCollection) {
        this.idCollection = idCollection;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceIdsCollectionRequestBean && (AssistUtils.equals(this.idCollection,
                ((ResourceIdsCollectionRequestBean)o).idCollection));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.idCollection);
    }

    @Override
	public String toString() {
		return AssistUtils.toString(this);
	}

    @Override
    public ResourceIdsCollectionRequestBean clone() {
        ResourceIdsCollectionRequestBean clone = new ResourceIdsCollectionRequestBean();
        clone.setIdCollection(BeanCloneUtils.cloneBeans(this.idCollection));
        return clone;
    }
}
