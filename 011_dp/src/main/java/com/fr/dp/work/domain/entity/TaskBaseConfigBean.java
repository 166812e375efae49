/*
 * Immutable holder for a single boolean flag, logicalDeleteEnabled, set once in the constructor
 * and only read afterwards.
 */
package com.fr.dp.work.domain.entity;

public class TaskBaseConfigBean {
	
	private final boolean logicalDeleteEnabled;
	
	public TaskBaseConfigBean(boolean logicalDeleteEnabled) {
		this.logicalDeleteEnabled = logicalDeleteEnabled;
	}

	public boolean isLogicalDeleteEnabled() {
		return logicalDeleteEnabled;
	}

}
