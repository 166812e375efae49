/*
 * Carries three separate lists of SqlFieldBean between callers, named origin, target and
 * targetAll, with no logic of its own.
 */
package com.fr.dp.devwork.field;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

import java.util.List;

public class DBFieldTransferBean {
    /**
     * Each getter returns the stored list reference and each setter keeps the one passed in, so a
     * list that was never set stays null.
     */
    private List<SqlFieldBean> origin;
    private List<SqlFieldBean> target;
    private List<SqlFieldBean> targetAll;

    public List<SqlFieldBean> getOrigin() {
        return origin;
    }

    public void setOrigin(List<SqlFieldBean> origin) {
        this.origin = origin;
    }

    public List<SqlFieldBean> getTarget() {
        return target;
    }

    public void setTarget(List<SqlFieldBean> target) {
        this.target = target;
    }

    public List<SqlFieldBean> getTargetAll() {
        return targetAll;
    }

    public void setTargetAll(List<SqlFieldBean> targetAll) {
        this.targetAll = targetAll;
    }
}
