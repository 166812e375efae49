package com.solberix.impl.operator.addcolumn.split;

/**
 * Row-split base that adds nothing to SplitColumnInfo beyond its own type.
 */
public abstract class SplitRowColumnInfo extends SplitColumnInfo {
	protected SplitRowColumnInfo(String fieldName) {
		super(fieldName);
	}
}
