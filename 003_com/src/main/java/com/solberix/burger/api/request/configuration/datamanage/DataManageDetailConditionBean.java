/*
 * Filter criteria that DataManageInfoRequestBean carries as its condition. It holds a table name
 * and package path, sets of type, engine type, update-mode and user, dep and role id values, seven
 * numeric range filters and an inherit flag. Every one of the sixteen fields takes part in equals,
 * hashCode and clone. A change to the field list must therefore be mirrored in all three, so that
 * equal beans keep hashing alike and clones stay equal to their source. Clone handles collections,
 * range filters and immutable values in three different ways.
 */
package com.solberix.burger.api.request.configuration.datamanage;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class DataManageDetailConditionBean implements Bean {
    /**
     * Plain string filter. Together with packagePath and inherit, it is one of the only fields
     * that is neither a collection nor a range, which is why clone assigns it as-is.
     */
    private String tableName;
    private Set<Integer> typeList;
    private Set<Integer> engineTypeList;
    private Set<String> userIds;
    private Set<String> depIds;
    private Set<String> roleIds;
    /**
     * First of five Long-typed range filters. DataSpaceFilter is typed Float and
     * consanguinityLevelFilter Integer, so each getter and setter keeps its own element type.
     */
    private RangeFilterBean<Long> createTimeFilter;
    private RangeFilterBean<Long> visitCountFilter;
    private RangeFilterBean<Long> lastUseTimeFilter;
    private RangeFilterBean<Long> lastUpdateTimeFilter;
    /**
     * Only range filter over Float values, so its bounds can be fractional, for example from 0.5
     * to 2.5.
     */
    private RangeFilterBean<Float> dataSpaceFilter;
    private RangeFilterBean<Long> userCountFilter;
    /**
     * Boxed Boolean, so it can hold null as well as true or false, and equals tells all three
     * states apart.
     */
    private Boolean inherit;
    /**
     * Integer-typed range filter, the third element type used among the filters.
     */
    private RangeFilterBean<Integer> consanguinityLevelFilter;
    private Set<Integer> updateModes;
    private String packagePath;


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Set<Integer> getTypeList() {
        return typeList;
    }

    public void setTypeList(Set<Integer> typeList) {
        this.typeList = typeList;
    }

    public Set<Integer> getEngineTypeList() {
        return engineTypeList;
    }

    public void setEngineTypeList(Set<Integer> engineTypeList) {
        this.engineTypeList = engineTypeList;
    }

    public Set<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<String> userIds) {
        this.userIds = userIds;
    }

    public Set<String> getDepIds() {
        return depIds;
    }

    public void setDepIds(Set<String> depIds) {
        this.depIds = depIds;
    }

    public Set<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(Set<String> roleIds) {
        this.roleIds = roleIds;
    }

    public RangeFilterBean<Long> getCreateTimeFilter() {
        return createTimeFilter;
    }

    public void setCreateTimeFilter(RangeFilterBean<Long> createTimeFilter) {
        this.createTimeFilter = createTimeFilter;
    }

    public RangeFilterBean<Long> getVisitCountFilter() {
        return visitCountFilter;
    }

    public void setVisitCountFilter(RangeFilterBean<Long> visitCountFilter) {
        this.visitCountFilter = visitCountFilter;
    }

    public RangeFilterBean<Long> getLastUseTimeFilter() {
        return lastUseTimeFilter;
    }

    public void setLastUseTimeFilter(RangeFilterBean<Long> lastUseTimeFilter) {
        this.lastUseTimeFilter = lastUseTimeFilter;
    }

    public RangeFilterBean<Long> getLastUpdateTimeFilter() {
        return lastUpdateTimeFilter;
    }

    public void setLastUpdateTimeFilter(RangeFilterBean<Long> lastUpdateTimeFilter) {
        this.lastUpdateTimeFilter = lastUpdateTimeFilter;
    }

    public RangeFilterBean<Float> getDataSpaceFilter() {
        return dataSpaceFilter;
    }

    public void setDataSpaceFilter(RangeFilterBean<Float> dataSpaceFilter) {
        this.dataSpaceFilter = dataSpaceFilter;
    }

    public RangeFilterBean<Long> getUserCountFilter() {
        return userCountFilter;
    }

    public void setUserCountFilter(RangeFilterBean<Long> userCountFilter) {
        this.userCountFilter = userCountFilter;
    }

    public Boolean getInherit() {
        return inherit;
    }

    public void setInherit(Boolean inherit) {
        this.inherit = inherit;
    }

    public RangeFilterBean<Integer> getConsanguinityLevelFilter() {
        return consanguinityLevelFilter;
    }

    public void setConsanguinityLevelFilter(RangeFilterBean<Integer> consanguinityLevelFilter) {
        this.consanguinityLevelFilter = consanguinityLevelFilter;
    }

    public Set<Integer> getUpdateModes() {
        return updateModes;
    }

    public void setUpdateModes(Set<Integer> updateModes) {
        this.updateModes = updateModes;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    /**
     * Compares field by field in declaration order and stops at the first mismatch. A null
     * argument or any other type fails the instanceof test and yields false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DataManageDetailConditionBean
                && AssistUtils.equals(tableName, ((DataManageDetailConditionBean) o).tableName)
                && AssistUtils.equals(typeList, ((DataManageDetailConditionBean) o).typeList)
                && AssistUtils.equals(engineTypeList, ((DataManageDetailConditionBean) o).engineTypeList)
                && AssistUtils.equals(userIds, ((DataManageDetailConditionBean) o).userIds)
                && AssistUtils.equals(depIds, ((DataManageDetailConditionBean) o).depIds)
                && AssistUtils.equals(roleIds, ((DataManageDetailConditionBean) o).roleIds)
                && AssistUtils.equals(createTimeFilter, ((DataManageDetailConditionBean) o).createTimeFilter)
                && AssistUtils.equals(visitCountFilter, ((DataManageDetailConditionBean) o).visitCountFilter)
                && AssistUtils.equals(lastUseTimeFilter, ((DataManageDetailConditionBean) o).lastUseTimeFilter)
                && AssistUtils.equals(lastUpdateTimeFilter, ((DataManageDetailConditionBean) o).lastUpdateTimeFilter)
                && AssistUtils.equals(dataSpaceFilter, ((DataManageDetailConditionBean) o).dataSpaceFilter)
                && AssistUtils.equals(userCountFilter, ((DataManageDetailConditionBean) o).userCountFilter)
                && AssistUtils.equals(inherit, ((DataManageDetailConditionBean) o).inherit)
                && AssistUtils.equals(consanguinityLevelFilter, ((DataManageDetailConditionBean) o).consanguinityLevelFilter)
                && AssistUtils.equals(updateModes, ((DataManageDetailConditionBean) o).updateModes)
                && AssistUtils.equals(packagePath, ((DataManageDetailConditionBean) o).packagePath);
    }

    @Override
    public int hashCode() {
        // Passes the same sixteen fields as equals, so beans that compare equal produce the same
        // hash.
        return AssistUtils.hashCode(tableName, typeList, engineTypeList, userIds, depIds, roleIds,
                createTimeFilter, visitCountFilter, lastUseTimeFilter, lastUpdateTimeFilter, dataSpaceFilter,
                userCountFilter, inherit, consanguinityLevelFilter, updateModes, packagePath);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataManageDetailConditionBean clone() {
        // Builds the copy by constructing a new bean and calling each setter, choosing per field
        // how the value is carried over.
        DataManageDetailConditionBean bean = new DataManageDetailConditionBean();
        // String is immutable, so the name reference is passed on directly, and the same holds for
        // inherit and packagePath further down.
        bean.setTableName(tableName);
        // Each Set goes through BeanCloneUtils.clone rather than direct assignment, the same
        // treatment DataManageActionRequestBean gives its tables.
        bean.setTypeList(BeanCloneUtils.clone(typeList));
        bean.setEngineTypeList(BeanCloneUtils.clone(engineTypeList));
        bean.setUserIds(BeanCloneUtils.clone(userIds));
        bean.setDepIds(BeanCloneUtils.clone(depIds));
        bean.setRoleIds(BeanCloneUtils.clone(roleIds));
        // Range filters use BeanCloneUtils.cloneBean, the helper also used for the condition in
        // DataManageInfoRequestBean.cloneValueTo, instead of the collection helper.
        bean.setCreateTimeFilter(BeanCloneUtils.cloneBean(createTimeFilter));
        bean.setVisitCountFilter(BeanCloneUtils.cloneBean(visitCountFilter));
        bean.setLastUseTimeFilter(BeanCloneUtils.cloneBean(lastUseTimeFilter));
        bean.setLastUpdateTimeFilter(BeanCloneUtils.cloneBean(lastUpdateTimeFilter));
        bean.setDataSpaceFilter(BeanCloneUtils.cloneBean(dataSpaceFilter));
        bean.setUserCountFilter(BeanCloneUtils.cloneBean(userCountFilter));
        // Boolean is immutable, so the reference, null included, is carried over directly.
        bean.setInherit(inherit);
        bean.setConsanguinityLevelFilter(BeanCloneUtils.cloneBean(consanguinityLevelFilter));
        // UpdateModes is a Set and so takes the collection helper like the id sets above.
        bean.setUpdateModes(BeanCloneUtils.clone(updateModes));
        bean.setPackagePath(packagePath);
        return bean;
    }
}
