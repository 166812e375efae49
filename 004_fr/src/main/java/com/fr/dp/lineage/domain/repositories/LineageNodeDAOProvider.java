/*
 * Links the lineage node record class to LineageNodeDAO, so the DAOProvider mechanism can find the
 * DAO class for node entities.
 */
package com.fr.dp.lineage.domain.repositories;

import com.fr.dp.lineage.domain.repositories.dao.LineageNodeDAO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class LineageNodeDAOProvider implements DAOProvider<LineageNodePO> {
	@Override
	public Class<LineageNodePO> getEntityClass() {
		return LineageNodePO.class;
	}

	@Override
	public Class<? extends BaseDAO<LineageNodePO>> getDAOClass() {
		return LineageNodeDAO.class;
	}
}
