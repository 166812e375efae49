package com.fr.data.impl;

/**
 * How the rows of a group are combined while a result set is grouped: each row is fed to
 * {@link #cal_when_traverse_result(GroupList, Object, int)}; once all rows were read,
 * {@link #cal_after_traverse_result(GroupList)} completes the group's value. This default keeps
 * every row and sets no result.
 */
public class Grouper {

    /**
     * Called for each row that falls into the group.
     *
     * @param groupList the group
     * @param value     the row's value in the grouped column
     * @param row       the row index
     */
    public void cal_when_traverse_result(GroupList groupList, Object value, int row) {
        groupList.add(row, value);
    }

    /**
     * Called once per group after the last row.
     */
    public void cal_after_traverse_result(GroupList groupList) {
    }
}
