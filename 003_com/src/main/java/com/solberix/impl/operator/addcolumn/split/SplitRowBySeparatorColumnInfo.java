/*
 * Row-split info carrying a separator on top of the field name; equality and hashing combine the
 * parent's field-name check with the separator.
 */
package com.solberix.impl.operator.addcolumn.split;

import com.fr.stable.AssistUtils;

public class SplitRowBySeparatorColumnInfo extends SplitRowColumnInfo {

	private String separator;


	public SplitRowBySeparatorColumnInfo(String fieldName, String separator) {
		super(fieldName);
		this.separator = separator;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	@Override
	public boolean equals(Object o) {
		// The instanceof check keeps it from equalling a column-split separator info that holds
		// the same values.
		return o instanceof SplitRowBySeparatorColumnInfo
				&& super.equals(o)
				&& AssistUtils.equals(separator, ((SplitRowBySeparatorColumnInfo) o).separator);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(super.hashCode(), separator);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}
}
