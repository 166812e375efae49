/*
 * Mutable bean carrying the settings of a row-to-column pivot: the original projections, the pivot
 * projection, the group conditions with their string values, the aggregate projections to spread,
 * a two-dimensional array of generated names, and a separator. Every field starts null and is set
 * through a setter, and nothing here checks that the arrays agree in length. equals and hashCode
 * compare six of the seven fields by content and leave out the separator, so two instances that
 * differ only in separator are equal. toString delegates to AssistUtils.
 */
package com.solberix.impl.operator.row;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.Arrays;

public class Row2ColumnInfo implements Serializable {

	private Projection[] originProjections;
	private Projection pivotProjection;
	private Condition[] usedGroups;
	private AggregateBasicFunctionProjection[] aggregateTargets;
	/**
	 * Nested array: the equality methods compare its inner arrays by content, not by reference.
	 */
	private String[][] newProjectionNames;
	private String[] usedGroupValue;
	private String seperator;

	public Projection[] getOriginProjections() {
		return originProjections;
	}

	public void setOriginProjections(Projection[] originProjections) {
		this.originProjections = originProjections;
	}

	public Projection getPivotProjection() {
		return pivotProjection;
	}

	public void setPivotProjection(Projection pivotProjection) {
		this.pivotProjection = pivotProjection;
	}

	public String[] getUsedGroupValue() {
		return usedGroupValue;
	}

	public void setUsedGroupValue(String[] usedGroupValue) {
		this.usedGroupValue = usedGroupValue;
	}

	public AggregateBasicFunctionProjection[] getAggregateTargets() {
		return aggregateTargets;
	}

	public void setAggregateTargets(AggregateBasicFunctionProjection[] aggregateTargets) {
		this.aggregateTargets = aggregateTargets;
	}

	public String getSeperator() {
		return seperator;
	}

	public void setSeperator(String seperator) {
		this.seperator = seperator;
	}

	public Condition[] getUsedGroups() {
		return usedGroups;
	}

	public void setUsedGroups(Condition[] usedGroups) {
		this.usedGroups = usedGroups;
	}

	public String[][] getNewProjectionNames() {
		return newProjectionNames;
	}

	public void setNewProjectionNames(String[][] newProjectionNames) {
		this.newProjectionNames = newProjectionNames;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Row2ColumnInfo that = (Row2ColumnInfo) o;

		// Arrays.equals treats two null arrays as equal, so the array fields need no null guard.
		// Only pivotProjection, a single object, needs the explicit check below.
		if (!Arrays.equals(originProjections, that.originProjections)) return false;
		if (pivotProjection != null ? !pivotProjection.equals(that.pivotProjection) : that.pivotProjection != null)
			return false;
		if (!Arrays.equals(usedGroupValue, that.usedGroupValue)) return false;
		if (!Arrays.equals(aggregateTargets, that.aggregateTargets)) return false;
		if (!Arrays.equals(usedGroups, that.usedGroups)) return false;
		// deepEquals compares the inner String arrays element by element. Plain Arrays.equals
		// would compare the inner arrays by reference, so equal name matrices would not match.
		return Arrays.deepEquals(newProjectionNames, that.newProjectionNames);

	}

	@Override
	public int hashCode() {
		// Uses the same six fields in the same order as equals and skips the separator, so equal
		// instances always produce equal hashes.
		int result = Arrays.hashCode(originProjections);
		result = 31 * result + (pivotProjection != null ? pivotProjection.hashCode() : 0);
		result = 31 * result + Arrays.hashCode(usedGroupValue);
		result = 31 * result + Arrays.hashCode(aggregateTargets);
		result = 31 * result + Arrays.hashCode(usedGroups);
		result = 31 * result + Arrays.deepHashCode(newProjectionNames);
		return result;
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}
}
