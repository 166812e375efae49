/*
 * Declares an empty class with no fields or methods.
 */
package com.lorbenex.polars.block.operator.group;

public class GroupKeyColumn {
}
