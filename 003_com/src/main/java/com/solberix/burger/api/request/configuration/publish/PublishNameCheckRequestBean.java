/*
 * Holds a single list of PublishSingleNameCheckRequestBean entries as a mutable bean. That list
 * alone decides equals and hashCode, and clone passes it through BeanCloneUtils.cloneBeans into a
 * fresh instance.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class PublishNameCheckRequestBean  implements Bean{
    /**
     * The accessors hand the list reference in and out unchanged, so adding or removing entries
     * through either one alters this bean's state.
     */
    private List<PublishSingleNameCheckRequestBean> publishSingleNameCheckRequestBeans;

    public List<PublishSingleNameCheckRequestBean> getPublishSingleNameCheckRequestBeans() {
        return publishSingleNameCheckRequestBeans;
    }

    public void setPublishSingleNameCheckRequestBeans(List<PublishSingleNameCheckRequestBean> publishSingleNameCheckRequestBeans) {
        this.publishSingleNameCheckRequestBeans = publishSingleNameCheckRequestBeans;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PublishNameCheckRequestBean && AssistUtils.equals(publishSingleNameCheckRequestBeans ,((PublishNameCheckRequestBean) o).publishSingleNameCheckRequestBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{publishSingleNameCheckRequestBeans});
    }

    @Override
    public PublishNameCheckRequestBean clone() {
        // A new instance is filled through the setter instead of super.clone(), so any field added
        // later must also be set here and included in equals and hashCode.
        PublishNameCheckRequestBean requestBean =new PublishNameCheckRequestBean();
        requestBean.setPublishSingleNameCheckRequestBeans(BeanCloneUtils.cloneBeans(this.publishSingleNameCheckRequestBeans));
        return requestBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
