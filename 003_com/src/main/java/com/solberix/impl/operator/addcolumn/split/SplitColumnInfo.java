/*
 * Root of the split infos: holds a final field name and reports SPLIT as the add-column type for
 * every subclass that does not override it. Equality and hashing use fieldName alone, and
 * subclasses add their own fields by calling super first.
 */
package com.solberix.impl.operator.addcolumn.split;

import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.fr.stable.AssistUtils;

public abstract class SplitColumnInfo implements ColumnInfo {

	private final String fieldName;

	protected SplitColumnInfo(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	@Override
	public AddColumnType getAddColumnType() {
		return AddColumnType.SPLIT;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SplitColumnInfo
				&& AssistUtils.equals(fieldName, ((SplitColumnInfo) o).fieldName);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(fieldName);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}
}
