/*
 * Carries the result of a recycle-bin check for APIs: the inherited check data plus a
 * string-to-string map of conflicting API paths, which callers set and read.
 */
package com.fr.dp.service.recyclebin.interfaces.dto;

import com.fr.dp.recyclebin.interfaces.dto.AbstractRecycleBinCheckDTO;

import java.util.Map;

public class ApiRecycleBinCheckDTO extends AbstractRecycleBinCheckDTO {
    private Map<String, String> conflictApiPaths;

    public Map<String, String> getConflictApiPaths() {
        return conflictApiPaths;
    }

    public void setConflictApiPaths(Map<String, String> conflictApiPaths) {
        this.conflictApiPaths = conflictApiPaths;
    }
}
