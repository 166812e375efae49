/*
 * Reports a per-path Boolean flag in insertion order, plus two separate flags, toUnpublish and
 * existAuthority. Callers build the bean with the no-argument constructor and the setters, so
 * until these are called the map is null and both flags are false. equals, hashCode and clone
 * cover all three fields.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class PublishPathAuthAndToUnpublishResponseBean implements Bean {

    /**
     * Declared as LinkedHashMap rather than Map, so the setter accepts only that type and
     * iteration follows the insertion order of the path keys.
     */
    private LinkedHashMap<String, Boolean> pathAuthMap;
    private boolean toUnpublish;
    private boolean existAuthority;

    /**
     * The only constructor. It sets nothing, so every field starts at its Java default.
     */
    public PublishPathAuthAndToUnpublishResponseBean() {
    }

    public LinkedHashMap<String, Boolean> getPathAuthMap() {
        return pathAuthMap;
    }

    public void setPathAuthMap(LinkedHashMap<String, Boolean> pathAuthMap) {
        this.pathAuthMap = pathAuthMap;
    }

    public boolean isToUnpublish() {
        return toUnpublish;
    }

    public void setToUnpublish(boolean toUnpublish) {
        this.toUnpublish = toUnpublish;
    }

    public boolean isExistAuthority() {
        return existAuthority;
    }

    public void setExistAuthority(boolean existAuthority) {
        this.existAuthority = existAuthority;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PublishPathAuthAndToUnpublishResponseBean) &&
                AssistUtils.equals(toUnpublish, ((PublishPathAuthAndToUnpublishResponseBean) obj).toUnpublish) &&
                AssistUtils.equals(existAuthority, ((PublishPathAuthAndToUnpublishResponseBean) obj).existAuthority) &&
                AssistUtils.equals(pathAuthMap, ((PublishPathAuthAndToUnpublishResponseBean) obj).pathAuthMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pathAuthMap, toUnpublish, existAuthority);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PublishPathAuthAndToUnpublishResponseBean clone() {
        PublishPathAuthAndToUnpublishResponseBean responseBean = new PublishPathAuthAndToUnpublishResponseBean();
        // The map goes through BeanCloneUtils.clone, whose result must be assignable to
        // LinkedHashMap<String, Boolean> for this line to compile. The two flags are primitives
        // and are copied directly.
        responseBean.setPathAuthMap(BeanCloneUtils.clone(pathAuthMap));
        responseBean.setToUnpublish(toUnpublish);
        responseBean.setExistAuthority(existAuthority);
        return responseBean;
    }
}
