/*
 * Holds the result of a migration import check: a list of check results and a map from one user id
 * string to another. Both fields are plain references set by the setters. equals and hashCode
 * compare and hash exactly these two fields, and clone rebuilds a new instance from BeanCloneUtils
 * copies of each.
 */
package com.solberix.burger.api.response.configuration.migation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class MigrationImportCheckResponseBean implements Bean {

    /**
     * Elements are typed as MigrationImportCheckResultBean but may be
     * MigrationSubjectImportCheckResultBean instances, since that class extends it.
     */
    private List<MigrationImportCheckResultBean> result;
    private Map<String, String> userIdRedirectMap;

    public List<MigrationImportCheckResultBean> getResult() {
        return result;
    }

    public void setResult(List<MigrationImportCheckResultBean> result) {
        this.result = result;
    }

    public Map<String, String> getUserIdRedirectMap() {
        return userIdRedirectMap;
    }

    public void setUserIdRedirectMap(Map<String, String> userIdRedirectMap) {
        this.userIdRedirectMap = userIdRedirectMap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MigrationImportCheckResponseBean
                && AssistUtils.equals(result, ((MigrationImportCheckResponseBean) o).result)
                && AssistUtils.equals(userIdRedirectMap, ((MigrationImportCheckResponseBean) o).userIdRedirectMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(result, userIdRedirectMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MigrationImportCheckResponseBean clone() {
        // Each field goes through its own BeanCloneUtils helper: cloneBeans for the list of result
        // beans, and clone for the string map.
        MigrationImportCheckResponseBean resource = new MigrationImportCheckResponseBean();
        resource.setResult(BeanCloneUtils.cloneBeans(result));
        resource.setUserIdRedirectMap(BeanCloneUtils.clone(userIdRedirectMap));
        return resource;
    }
}
