/*
 * Declares cleanup of the transactions identified by the given keys within a named group.
 */
package com.lorbenex.polars.core;

import java.util.List;

public interface TransactionCleaner {

	/**
	 * 清理指定动作组的事务
	 */
	void clean(String groupName, List<Long> keys);

}
