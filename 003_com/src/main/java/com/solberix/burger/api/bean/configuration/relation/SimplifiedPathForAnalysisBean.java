/*
 * Bundles what an analysis needs about relation paths: a list of SimplifiedPathBean paths plus two
 * maps from string keys to table and field extra-info beans. The class has only the implicit
 * no-argument constructor, so all three fields start null and callers fill them through the
 * setters. equals, hashCode and clone each cover all three fields. When adding a field, add it to
 * all three methods together, or equal beans may hash differently and clones may lose data.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class SimplifiedPathForAnalysisBean implements Bean {
    private List<SimplifiedPathBean> path;
    private Map<String, RelationTableExtraInfoBean> tableInfoMap;
    private Map<String, RelationFieldExtraInfoBean> fieldInfoMap;

    public List<SimplifiedPathBean> getPath() {
        return path;
    }

    public void setPath(List<SimplifiedPathBean> path) {
        this.path = path;
    }

    public Map<String, RelationTableExtraInfoBean> getTableInfoMap() {
        return tableInfoMap;
    }

    public void setTableInfoMap(Map<String, RelationTableExtraInfoBean> tableInfoMap) {
        this.tableInfoMap = tableInfoMap;
    }

    public Map<String, RelationFieldExtraInfoBean> getFieldInfoMap() {
        return fieldInfoMap;
    }

    public void setFieldInfoMap(Map<String, RelationFieldExtraInfoBean> fieldInfoMap) {
        this.fieldInfoMap = fieldInfoMap;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimplifiedPathForAnalysisBean
                && AssistUtils.equals(path, ((SimplifiedPathForAnalysisBean) obj).path)
                && AssistUtils.equals(tableInfoMap, ((SimplifiedPathForAnalysisBean) obj).tableInfoMap)
                && AssistUtils.equals(fieldInfoMap, ((SimplifiedPathForAnalysisBean) obj).fieldInfoMap);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps the two methods consistent.
        return AssistUtils.hashCode(path, tableInfoMap, fieldInfoMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplifiedPathForAnalysisBean clone() {
        SimplifiedPathForAnalysisBean result = new SimplifiedPathForAnalysisBean();
        // The path list goes through cloneBeans, while the two maps go through
        // BeanCloneUtils.clone, a different helper. The path entries and the map values are
        // therefore handled by separate routines.
        result.setPath(BeanCloneUtils.cloneBeans(path));
        result.setTableInfoMap(BeanCloneUtils.clone(tableInfoMap));
        result.setFieldInfoMap(BeanCloneUtils.clone(fieldInfoMap));
        return result;
    }

}
