/*
 * Describes one update entry: an id, two integer codes (mode and updateType) and two
 * RowIteratorGenerateInfoBean values in the add and delete fields. UpdateMigrationBean nests one
 * of these. The static create sets all five at once. equals and hashCode use the same five fields.
 * clone copies the scalars and passes both nested beans through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.migration.update;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateInfoBean implements Bean {
    private String id;
    private int mode;
    /**
     * Both add and delete are null on a new bean, and create stores whatever it is given, so
     * either may be null and readers must check before use.
     */
    private RowIteratorGenerateInfoBean add;
    private RowIteratorGenerateInfoBean delete;
    private int updateType;

    public static UpdateInfoBean create(String id, int mode, RowIteratorGenerateInfoBean add, RowIteratorGenerateInfoBean delete, int updateType) {
        UpdateInfoBean updateInfoBean = new UpdateInfoBean();
        updateInfoBean.setId(id);
        updateInfoBean.setMode(mode);
        updateInfoBean.setAdd(add);
        updateInfoBean.setDelete(delete);
        updateInfoBean.setUpdateType(updateType);
        return updateInfoBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public RowIteratorGenerateInfoBean getAdd() {
        return add;
    }

    public void setAdd(RowIteratorGenerateInfoBean add) {
        this.add = add;
    }

    public RowIteratorGenerateInfoBean getDelete() {
        return delete;
    }

    public void setDelete(RowIteratorGenerateInfoBean delete) {
        this.delete = delete;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public boolean equals(Object o) {
        // The int codes are compared before the id and the nested beans. Because &&
        // short-circuits, a code mismatch skips the deeper comparisons.
        return o instanceof UpdateInfoBean
                && AssistUtils.equals(this.mode, ((UpdateInfoBean) o).mode)
                && AssistUtils.equals(this.updateType, ((UpdateInfoBean) o).updateType)
                && AssistUtils.equals(this.id, ((UpdateInfoBean) o).id)
                && AssistUtils.equals(this.add, ((UpdateInfoBean) o).add)
                && AssistUtils.equals(this.delete, ((UpdateInfoBean) o).delete);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.mode, this.add, this.delete, this.updateType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateInfoBean clone() {
        UpdateInfoBean instance = new UpdateInfoBean();
        instance.setId(id);
        instance.setMode(mode);
        instance.setUpdateType(updateType);
        // The nested beans are cloned after the scalars. The order has no effect, since each
        // setter touches only its own field.
        instance.setAdd(BeanCloneUtils.cloneBean(add));
        instance.setDelete(BeanCloneUtils.cloneBean(delete));
        return instance;
    }
}
