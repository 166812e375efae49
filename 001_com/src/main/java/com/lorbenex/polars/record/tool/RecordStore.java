/*
 * Declares an empty interface that has no methods or constants.
 */
package com.lorbenex.polars.record.tool;

public interface RecordStore {

}
