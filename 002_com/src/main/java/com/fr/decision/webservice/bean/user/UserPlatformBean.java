/*
 * Reports counts for one licensed user type: an int type code, how many users are registered, how
 * many are available, and whether editing is open.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 一类授权用户的数量信息
 */
public class UserPlatformBean {

    private int userType;
    private int registerTotal;
    /**
     * A long, unlike the int registerTotal, so this count can hold values beyond the int range.
     */
    private long availableTotal;
    private boolean editOpen;

    public UserPlatformBean() {
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getRegisterTotal() {
        return registerTotal;
    }

    public void setRegisterTotal(int registerTotal) {
        this.registerTotal = registerTotal;
    }

    public long getAvailableTotal() {
        return availableTotal;
    }

    public void setAvailableTotal(long availableTotal) {
        this.availableTotal = availableTotal;
    }

    public boolean isEditOpen() {
        return editOpen;
    }

    public void setEditOpen(boolean editOpen) {
        this.editOpen = editOpen;
    }
}
