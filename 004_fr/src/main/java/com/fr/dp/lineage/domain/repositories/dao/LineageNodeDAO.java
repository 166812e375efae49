/*
 * Gives database access to lineage node records. It adds nothing to the inherited BaseDAO
 * operations beyond naming LineageNodePO as the entity class those operations work on.
 */
package com.fr.dp.lineage.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBaseDAO
@DPBean
@DPScope("prototype")
public class LineageNodeDAO extends BaseDAO<LineageNodePO> {

	public LineageNodeDAO(DAOSession session) {
		super(session);
	}

	@Override
	protected Class<LineageNodePO> getEntityClass() {
		return LineageNodePO.class;
	}
}
