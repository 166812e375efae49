/*
 * An abstract base with no members, so subclasses such as ColumnPath must still supply toXPath.
 */
package com.lorbenex.polars.ubs.path;

public abstract class BaseMPath implements MPath {

}
