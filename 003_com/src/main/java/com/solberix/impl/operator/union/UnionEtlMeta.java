/*
 * Describes a union of one left input with any number of right inputs: the output field names and
 * types, the left column names, one array of column names per right input, and an optional tag
 * flag with numeric tag values. The varargs constructor leaves tagging off and tagValues null,
 * while the six-argument constructor sets both. equals and hashCode compare the arrays by content
 * but ignore isTagged.
 */
package com.solberix.impl.operator.union;

import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.Arrays;

public class UnionEtlMeta implements Serializable{
	private String[] totalFields;
	private Type[] totalTypes;
	private String[] leftColumns;
	/**
	 * Nested: one String array per right input, for example {r1, r2} when two right inputs are
	 * passed.
	 */
	private String[][] rightColumns;
	private boolean isTagged = false;
	private Double[] tagValues;

	public UnionEtlMeta(String[] totalFields, Type[] totalTypes, String[] leftFields, String[][] rightColumns, boolean isTagged, Double[] tagValues){
		this.totalFields = totalFields;
		this.totalTypes = totalTypes;
		this.leftColumns = leftFields;
		this.rightColumns = rightColumns;
		this.isTagged = isTagged;
		this.tagValues = tagValues;
	}

	/**
	 * Called as new UnionEtlMeta(fields, types, left, r1, r2), it stores rightColumns = {r1, r2}.
	 * isTagged stays false and tagValues stays null.
	 */
	public UnionEtlMeta(String[] totalFields, Type[] totalTypes, String[] leftFields, String[]... rightFields) {
		this.totalFields = totalFields;
		this.totalTypes = totalTypes;
		this.leftColumns = leftFields;
		this.rightColumns = rightFields;
	}

	public boolean isTagged() {
		return isTagged;
	}

	public void setTagged(boolean tagged) {
		isTagged = tagged;
	}

	public Double[] getTagValues() {
		return tagValues;
	}

	public void setTagValues(Double[] tagValues) {
		this.tagValues = tagValues;
	}

	/**
	 * Direct index into tagValues. It throws NullPointerException when the varargs constructor was
	 * used and no values were set, and ArrayIndexOutOfBoundsException when i is out of range.
	 */
	public Double getTagValues(int i){
		return tagValues[i];
	}

	public Type[] getTotalTypes() {
		return totalTypes;
	}

	public String[] getTotalColumns() {
		return totalFields;
	}

	public String[] getLeftColumns() {
		return leftColumns;
	}

	public String[][] getRightColumns() {
		return rightColumns;
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null. isTagged is not compared, so tagged and untagged instances
		// with equal arrays are equal.
		return o instanceof UnionEtlMeta
				&& Arrays.equals(totalFields, ((UnionEtlMeta) o).totalFields)
				&& Arrays.equals(totalTypes,((UnionEtlMeta) o).totalTypes)
				&& Arrays.equals(leftColumns, ((UnionEtlMeta) o).leftColumns)
				&& Arrays.deepEquals(rightColumns,((UnionEtlMeta) o).rightColumns)
				&& Arrays.equals(tagValues, ((UnionEtlMeta) o).tagValues);
	}

	@Override
	public int hashCode() {
		// Combines the per-array hashes of the same five fields that equals compares, using
		// deepHashCode for the nested rightColumns.
		return AssistUtils.hashCode(Arrays.hashCode(totalFields), Arrays.hashCode(totalTypes),
				Arrays.hashCode(leftColumns), Arrays.deepHashCode(rightColumns), Arrays.hashCode(tagValues));
	}


}
