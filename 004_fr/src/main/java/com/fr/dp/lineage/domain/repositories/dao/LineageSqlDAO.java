/*
 * Gives database access to lineage SQL records. It uses only the inherited BaseDAO operations and
 * supplies LineageSqlPO as their entity class.
 */
package com.fr.dp.lineage.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.lineage.domain.repositories.po.LineageSqlPO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBaseDAO
@DPBean
@DPScope("prototype")
public class LineageSqlDAO extends BaseDAO<LineageSqlPO> {
	public LineageSqlDAO(DAOSession session) {
		super(session);
	}

	@Override
	protected Class<LineageSqlPO> getEntityClass() {
		return LineageSqlPO.class;
	}
}
