/*
 * Adds a fixed index to the field name from SplitColumnInfo for column-splitting variants;
 * subclasses chain their own fields onto its equals and hashCode.
 */
package com.solberix.impl.operator.addcolumn.split;

import com.fr.stable.AssistUtils;

public abstract class SplitColumnColumnInfo extends SplitColumnInfo {

	/**
	 * Final, so it can only be set through the constructor.
	 */
	private final int index;

	protected SplitColumnColumnInfo(String fieldName, int index) {
		super(fieldName);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SplitColumnColumnInfo
				&& super.equals(o)
				&& AssistUtils.equals(index, ((SplitColumnColumnInfo) o).index);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(super.hashCode(), index);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}
}
