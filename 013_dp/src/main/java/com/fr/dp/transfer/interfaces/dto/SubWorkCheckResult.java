package com.fr.dp.transfer.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.BaseCheckResult;

import java.util.List;

/**
 * Result of checking the sub-works called by an imported work: the names of the called works
 * that exist neither in the import nor in the catalog. Missing sub-works only give a WARNING.
 */
public class SubWorkCheckResult extends BaseCheckResult {

    private List<String> missingNames;

    @Override
    public String getType() {
        return "subWork";
    }

    public List<String> getMissingNames() {
        return missingNames;
    }

    public void setMissingNames(List<String> missingNames) {
        this.missingNames = missingNames;
    }
}
