/*
 * Wraps a list of package ids that is read from and written to JSON under the key packs. Equality
 * and hashing depend on that list alone, and clone passes it through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.request.configuration.pack;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PackageIdListRequestBean implements Bean {

    @JsonProperty("packs")
    private List<String> packIdList;


    public List<String> getPackIdList() {
        return packIdList;
    }

    public void setPackIdList(List<String> packIdList) {
        this.packIdList = packIdList;
    }


    @Override
    public boolean equals(Object o) {
        // Equality needs the same type and matching lists; a null argument fails instanceof and
        // returns false.
        return o instanceof PackageIdListRequestBean
                && AssistUtils.equals(this.packIdList, ((PackageIdListRequestBean) o).packIdList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{packIdList});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PackageIdListRequestBean clone() {
        PackageIdListRequestBean bean = new PackageIdListRequestBean();
        bean.setPackIdList(BeanCloneUtils.clone(this.packIdList));
        return bean;
    }
}
