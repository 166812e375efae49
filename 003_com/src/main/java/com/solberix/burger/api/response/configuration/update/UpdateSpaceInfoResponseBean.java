/*
 * Groups space information in three String-keyed maps, one each for packs, tables and subjects,
 * serialized by Jackson under "packs", "tables" and "subjects". create fills all three from its
 * arguments in that order and stores the maps by reference. equals, hashCode and clone each handle
 * the same three maps, so a fourth map would have to be added to all of them.
 */
package com.solberix.burger.api.response.configuration.update;

import com.solberix.burger.api.bean.configuration.update.SpaceResultBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class UpdateSpaceInfoResponseBean implements Bean {
    /**
     * Each map value is a SpaceResultBean; the meaning of the String keys is set by whoever builds
     * the map.
     */
    @JsonProperty("packs")
    private Map<String, SpaceResultBean> packageSpaceInfo;
    @JsonProperty("tables")
    private Map<String, SpaceResultBean> tableSpaceInfo;
    @JsonProperty("subjects")
    private Map<String, SpaceResultBean> subjectSpaceInfo;

    /**
     * The parameter order is packs, tables, subjects. All three share one type, so swapping two
     * arguments still compiles but puts the data under the wrong JSON key.
     */
    public static UpdateSpaceInfoResponseBean create(Map<String, SpaceResultBean> packageSpaceInfo, Map<String, SpaceResultBean> tableSpaceInfo, Map<String, SpaceResultBean> subjectSpaceInfo) {
        UpdateSpaceInfoResponseBean bean = new UpdateSpaceInfoResponseBean();
        bean.setPackageSpaceInfo(packageSpaceInfo);
        bean.setTableSpaceInfo(tableSpaceInfo);
        bean.setSubjectSpaceInfo(subjectSpaceInfo);
        return bean;
    }

    public Map<String, SpaceResultBean> getPackageSpaceInfo() {
        return packageSpaceInfo;
    }

    public void setPackageSpaceInfo(Map<String, SpaceResultBean> packageSpaceInfo) {
        this.packageSpaceInfo = packageSpaceInfo;
    }

    public Map<String, SpaceResultBean> getTableSpaceInfo() {
        return tableSpaceInfo;
    }

    public void setTableSpaceInfo(Map<String, SpaceResultBean> tableSpaceInfo) {
        this.tableSpaceInfo = tableSpaceInfo;
    }

    public Map<String, SpaceResultBean> getSubjectSpaceInfo() {
        return subjectSpaceInfo;
    }

    public void setSubjectSpaceInfo(Map<String, SpaceResultBean> subjectSpaceInfo) {
        this.subjectSpaceInfo = subjectSpaceInfo;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof UpdateSpaceInfoResponseBean &&
                AssistUtils.equals(this.packageSpaceInfo, ((UpdateSpaceInfoResponseBean) o).packageSpaceInfo) &&
                AssistUtils.equals(this.tableSpaceInfo, ((UpdateSpaceInfoResponseBean) o).tableSpaceInfo) &&
                AssistUtils.equals(this.subjectSpaceInfo, ((UpdateSpaceInfoResponseBean) o).subjectSpaceInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.packageSpaceInfo, this.tableSpaceInfo, this.subjectSpaceInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Each map goes through the map overload of BeanCloneUtils.cloneBeans instead of being
     * assigned directly as create does.
     */
    @Override
    public UpdateSpaceInfoResponseBean clone() {
        UpdateSpaceInfoResponseBean clone = new UpdateSpaceInfoResponseBean();
        clone.setPackageSpaceInfo(BeanCloneUtils.cloneBeans(this.packageSpaceInfo));
        clone.setTableSpaceInfo(BeanCloneUtils.cloneBeans(this.tableSpaceInfo));
        clone.setSubjectSpaceInfo(BeanCloneUtils.cloneBeans(this.subjectSpaceInfo));
        return clone;
    }
}
