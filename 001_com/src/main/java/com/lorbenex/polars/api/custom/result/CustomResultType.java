/*
 * Tags returned by getType: JSON for JsonResult, CROSSXYNODE for CrossXYNodeResult.
 */
package com.lorbenex.polars.api.custom.result;

public enum CustomResultType {
    JSON,
    CROSSXYNODE
}
