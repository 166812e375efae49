/*
 * Represents one relation step within a path: an ordered list of SimplifiedPathNodeBean nodes
 * together with an int relation type. SimplifiedPathBean holds a list of these steps. equals
 * compares relationType first and pathNodes second, and hashCode covers the same two fields. clone
 * hands the node list to BeanCloneUtils.cloneBeans and copies the primitive type by value.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 只包含表和字段、关联类型的路径节点
 */
public class SimplifiedPathRelationBean implements Bean {
    private List<SimplifiedPathNodeBean> pathNodes;
    /**
     * Plain int code; neither the constructor nor the setter checks its range.
     */
    private int relationType;

    public SimplifiedPathRelationBean() {
    }

    public SimplifiedPathRelationBean(List<SimplifiedPathNodeBean> pathNodes, int relationType) {
        this.pathNodes = pathNodes;
        this.relationType = relationType;
    }

    public List<SimplifiedPathNodeBean> getPathNodes() {
        return pathNodes;
    }

    public void setPathNodes(List<SimplifiedPathNodeBean> pathNodes) {
        this.pathNodes = pathNodes;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimplifiedPathRelationBean
                && AssistUtils.equals(relationType, ((SimplifiedPathRelationBean) obj).relationType)
                && AssistUtils.equals(pathNodes, ((SimplifiedPathRelationBean) obj).pathNodes);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pathNodes, relationType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplifiedPathRelationBean clone() {
        SimplifiedPathRelationBean result = new SimplifiedPathRelationBean();
        result.setPathNodes(BeanCloneUtils.cloneBeans(pathNodes));
        // A primitive int copies by value, so no helper is needed here.
        result.setRelationType(relationType);
        return result;
    }
}
