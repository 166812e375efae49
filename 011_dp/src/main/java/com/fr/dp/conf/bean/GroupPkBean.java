/*
 * Pairs an id with a flag saying whether its target has a primary key.
 */
package com.fr.dp.conf.bean;

public class GroupPkBean {
    private String id;
    private Boolean targetHasPk;

    public GroupPkBean() {
    }

    public GroupPkBean(String id, Boolean targetHasPk) {
        this.id = id;
        this.targetHasPk = targetHasPk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getTargetHasPk() {
        return targetHasPk;
    }

    public void setTargetHasPk(Boolean targetHasPk) {
        this.targetHasPk = targetHasPk;
    }

    /**
     * Leaves targetHasPk null, a third state apart from true and false.
     */
    public static GroupPkBean createEmpty(String id) {
        return new GroupPkBean(id, null);
    }
}
