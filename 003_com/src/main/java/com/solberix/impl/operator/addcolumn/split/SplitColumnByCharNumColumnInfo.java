/*
 * Split-column info that carries a character count on top of the field name and index held by the
 * parent classes, and folds that count into equality and hashing.
 */
package com.solberix.impl.operator.addcolumn.split;

import com.fr.stable.AssistUtils;

public class SplitColumnByCharNumColumnInfo extends SplitColumnColumnInfo {

	private int characterNumber;


	public SplitColumnByCharNumColumnInfo(String fieldName, int index, int characterNumber) {
		super(fieldName, index);
		this.characterNumber = characterNumber;
	}

	public int getCharacterNumber() {
		return characterNumber;
	}

	public void setCharacterNumber(int characterNumber) {
		this.characterNumber = characterNumber;
	}

	@Override
	public boolean equals(Object o) {
		// Parent equality runs first, so fieldName and index must match before characterNumber is
		// compared.
		return o instanceof SplitColumnByCharNumColumnInfo
				&& super.equals(o)
				&& AssistUtils.equals(characterNumber, ((SplitColumnByCharNumColumnInfo) o).characterNumber);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(super.hashCode(), characterNumber);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}
}
