/*
 * Extends the paged list request with a select mode and a set of tables, reusing the parent's
 * copying and comparison. Clone builds a fresh instance and lets the parent's cloneValueTo fill
 * the inherited paging, sort and condition fields. It then adds the two fields of its own.
 */
package com.solberix.burger.api.request.configuration.datamanage;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class DataManageActionRequestBean extends DataManageInfoRequestBean {
    private int selectMode;
    private Set<String> tables;

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public Set<String> getTables() {
        return tables;
    }

    public void setTables(Set<String> tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object o) {
        // Inherited fields are checked by super.equals first, and hashCode folds in
        // super.hashCode() the same way, so the two stay consistent.
        return o instanceof DataManageActionRequestBean
                && super.equals(o)
                && selectMode == ((DataManageActionRequestBean) o).selectMode
                && AssistUtils.equals(tables, ((DataManageActionRequestBean) o).tables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), selectMode, tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataManageActionRequestBean clone() {
        DataManageActionRequestBean bean = new DataManageActionRequestBean();
        super.cloneValueTo(bean);
        bean.setSelectMode(selectMode);
        // The set goes through BeanCloneUtils.clone rather than direct assignment, unlike the int
        // mode.
        bean.setTables(BeanCloneUtils.clone(tables));
        return bean;
    }
}
