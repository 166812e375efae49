/*
 * Links the lineage edge record class to LineageEdgeDAO, so the DAOProvider mechanism can find the
 * DAO class for that entity type.
 */
package com.fr.dp.lineage.domain.repositories;

import com.fr.dp.lineage.domain.repositories.dao.LineageEdgeDAO;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class LineageEdgeDAOProvider implements DAOProvider<LineageEdgePO> {
	@Override
	public Class<LineageEdgePO> getEntityClass() {
		return LineageEdgePO.class;
	}

	@Override
	public Class<? extends BaseDAO<LineageEdgePO>> getDAOClass() {
		return LineageEdgeDAO.class;
	}
}
