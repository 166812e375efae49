/*
 * Check result of type "version" with no fields beyond the inherited status.
 */
package com.fr.dp.catalog.interfaces.dto;

public class VersionCheckResult extends BaseCheckResult{

    @Override
    public String getType() {
        return "version";
    }
}
