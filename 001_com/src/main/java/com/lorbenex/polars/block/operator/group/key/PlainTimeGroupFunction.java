/*
 * Time group function that only inherits the timestamp-in, timestamp-out types of its parent.
 */
package com.lorbenex.polars.block.operator.group.key;

public class PlainTimeGroupFunction extends AbstractTimeGroupFunction {

}
