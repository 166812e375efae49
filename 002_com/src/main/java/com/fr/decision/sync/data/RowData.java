/*
 * Holds what the sync steps read from one data set row, identified by its row index. Later steps
 * can then reuse values that earlier steps parsed, such as the department path and post name that
 * DepRoleSyncWork pairs.
 */
package com.fr.decision.sync.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集中一行解析出的人员信息, 由各同步步骤依次填写
 */
public class RowData {

    private final int row;
    private String userName;
    private String departmentPath;
    private String postName;
    /**
     * Starts as an empty list, so a row never given role names returns an empty list rather than
     * null.
     */
    private List<String> roleNames = new ArrayList<>();

    public RowData(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }

    public void setDepartmentPath(String departmentPath) {
        this.departmentPath = departmentPath;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }
}
