/*
 * Value bean pairing a source field name with the name it takes in the result, used as the entries
 * of SelectTableBean's fields list; both strings start null and are set through setters.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.select;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimpleSelectFieldBean implements Bean {
	private String sourceFieldName;
	private String resultFieldName;

	public String getSourceFieldName() {
		return sourceFieldName;
	}

	public void setSourceFieldName(String sourceFieldName) {
		this.sourceFieldName = sourceFieldName;
	}

	public String getResultFieldName() {
		return resultFieldName;
	}

	public void setResultFieldName(String resultFieldName) {
		this.resultFieldName = resultFieldName;
	}

	/**
	 * Equality and the hash use both names, so the same source mapped to two different result
	 * names gives two distinct beans.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof SimpleSelectFieldBean &&
				AssistUtils.equals(this.sourceFieldName, ((SimpleSelectFieldBean) o).sourceFieldName)
				&& AssistUtils.equals(this.resultFieldName, ((SimpleSelectFieldBean) o).resultFieldName);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(this.sourceFieldName, this.resultFieldName);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	/**
	 * Both members are immutable strings, so copying the references yields an independent clone.
	 */
	@Override
	public SimpleSelectFieldBean clone() {
		SimpleSelectFieldBean clone = new SimpleSelectFieldBean();
		clone.setSourceFieldName(this.sourceFieldName);
		clone.setResultFieldName(this.resultFieldName);
		return clone;
	}
}
