/*
 * Links the lineage SQL record class to LineageSqlDAO, so the DAOProvider mechanism can find the
 * DAO class for SQL entities.
 */
package com.fr.dp.lineage.domain.repositories;

import com.fr.dp.lineage.domain.repositories.dao.LineageSqlDAO;
import com.fr.dp.lineage.domain.repositories.po.LineageSqlPO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class LineageSqlDAOProvider implements DAOProvider<LineageSqlPO> {
	@Override
	public Class<LineageSqlPO> getEntityClass() {
		return LineageSqlPO.class;
	}

	@Override
	public Class<? extends BaseDAO<LineageSqlPO>> getDAOClass() {
		return LineageSqlDAO.class;
	}
}
