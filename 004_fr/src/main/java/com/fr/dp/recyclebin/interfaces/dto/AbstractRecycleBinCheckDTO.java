/*
 * Holds the list of task names that clash with existing catalog node names, as filled by the
 * pre-restore check.
 */
package com.fr.dp.recyclebin.interfaces.dto;

import java.util.List;

public abstract class AbstractRecycleBinCheckDTO implements RecycleBinCheckDTO {
    private List<String> conflictNames;

    public List<String> getConflictNames() {
        return conflictNames;
    }

    public void setConflictNames(List<String> conflictNames) {
        this.conflictNames = conflictNames;
    }
}
