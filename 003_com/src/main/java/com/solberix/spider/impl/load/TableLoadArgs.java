/*
 * Marker interface with no members, used to bound strategy argument types.
 */
package com.solberix.spider.impl.load;

public interface TableLoadArgs {
}
