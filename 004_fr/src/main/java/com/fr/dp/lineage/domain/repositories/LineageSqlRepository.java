/*
 * Stores SQL lineage records: add one record, or remove all of them.
 */
package com.fr.dp.lineage.domain.repositories;

import com.fr.dp.lineage.domain.repositories.po.LineageSqlPO;

public interface LineageSqlRepository {
	void add(LineageSqlPO sqlPO);

	void removeAll();
}
