/*
 * Split-column info that carries a separator string on top of the field name and index from the
 * parent classes; equality and hashing take in all three.
 */
package com.solberix.impl.operator.addcolumn.split;

import com.fr.stable.AssistUtils;

public class SplitColumnBySeparatorColumnInfo extends SplitColumnColumnInfo {

	private String separator;


	public SplitColumnBySeparatorColumnInfo(String fieldName, int index, String separator) {
		super(fieldName, index);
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
		return o instanceof SplitColumnBySeparatorColumnInfo
				&& super.equals(o)
				&& AssistUtils.equals(separator, ((SplitColumnBySeparatorColumnInfo) o).separator);
	}

	@Override
	public int hashCode() {
		// Combines the parent hash, itself built from fieldName and index, with the separator.
		return AssistUtils.hashCode(super.hashCode(), separator);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}
}
