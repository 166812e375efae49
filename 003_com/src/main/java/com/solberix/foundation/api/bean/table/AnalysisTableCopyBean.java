/*
 * Carries four String fields (table name, transfer name, source table name and subject id), with
 * equality, hashing, string form and cloning all built over those same four fields.
 */
package com.solberix.foundation.api.bean.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class AnalysisTableCopyBean implements Bean {
	/**
	 * Explicit serial version id, so the id does not shift when members change.
	 */
	private static final long serialVersionUID = -9039745297588504487L;
	private String tableName;
	private String transferName;
	private String sourceTableName;
	private String subjectId;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTransferName() {
		return transferName;
	}

	public void setTransferName(String transferName) {
		this.transferName = transferName;
	}

	public String getSourceTableName() {
		return sourceTableName;
	}

	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * All four fields must match for equality, compared through AssistUtils.equals; hashCode
	 * hashes the same four, so a new field must go into both.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof AnalysisTableCopyBean
				&& AssistUtils.equals(tableName, ((AnalysisTableCopyBean) obj).tableName)
				&& AssistUtils.equals(transferName, ((AnalysisTableCopyBean) obj).transferName)
				&& AssistUtils.equals(sourceTableName, ((AnalysisTableCopyBean) obj).sourceTableName)
				&& AssistUtils.equals(subjectId, ((AnalysisTableCopyBean) obj).subjectId);
	}

	@Override
	public int hashCode() {
		return AssistUtils.hashCode(tableName, transferName, sourceTableName, subjectId);
	}

	@Override
	public String toString() {
		return AssistUtils.toString(this);
	}

	/**
	 * Builds a fresh bean with the implicit no-argument constructor and copies each String;
	 * Strings are immutable, so sharing them does not tie the copy to the source.
	 */
	@Override
	public AnalysisTableCopyBean clone() {
		AnalysisTableCopyBean bean = new AnalysisTableCopyBean();
		bean.setTableName(tableName);
		bean.setTransferName(transferName);
		bean.setSourceTableName(sourceTableName);
		bean.setSubjectId(subjectId);
		return bean;
	}
}
