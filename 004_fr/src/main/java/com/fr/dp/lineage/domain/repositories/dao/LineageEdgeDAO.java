/*
 * Gives database access to lineage edge records. Besides the inherited BaseDAO operations,
 * queryData runs a custom HQL select built from a QueryCondition and streams each result row to a
 * consumer. The row is never collected into a list.
 */
package com.fr.dp.lineage.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.util.QueryConditionUtil;
import com.fr.stable.db.util.QueryInfo;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.third.org.hibernate.Query;

import java.util.Iterator;
import java.util.function.Consumer;

@DPBaseDAO
@DPBean
@DPScope("prototype")
public class LineageEdgeDAO extends BaseDAO<LineageEdgePO> {
	
	public LineageEdgeDAO(DAOSession session) {
		super(session);
	}
	
	@Override
	protected Class<LineageEdgePO> getEntityClass() {
		return LineageEdgePO.class;
	}
	
	/**
	 * selectPrefix supplies the select clause and is joined with one space to the HQL generated
	 * from the condition. T must match what that select clause returns, because each row is passed
	 * to the consumer through an unchecked cast.
	 */
	public <T> void queryData(
			QueryCondition condition,
			final String selectPrefix,
			final Consumer<T> consumer) {
		
		try {
			// The whole query, including every consumer call, runs inside the query action. The
			// lambda returns null because only the side effects on the consumer matter.
			DPConfigAccessAdaptor.runQueryAction(daoContext -> {
				DBSession session = DPDBContext.getInstance().getSessionStore().getSession();
				QueryInfo queryInfo = QueryConditionUtil.parseSelectQuery(LineageEdgePO.class, condition);
				
				String hql = selectPrefix + " " + queryInfo.getHql();
				Query query = session.createHibernateQuery(hql);
				setParameters(query, queryInfo);
				
				// Rows are passed to the consumer one at a time as the iterator advances. The
				// consumer therefore runs while the session is still open.
				Iterator<T> iterate = query.iterate();
				while (iterate.hasNext()) {
					consumer.accept(iterate.next());
				}
				
				return null;
			});
		} catch (Exception e) {
			// Any failure, including an exception thrown by the consumer, is rethrown as a
			// FineDPException with the configuration-read error code.
			throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
		}
	}
	
	/**
	 * Binds the values by the names "0", "1", "2" and so on, following their order in the list.
	 * This only works if the generated HQL names its placeholders with those same indices.
	 */
	private void setParameters(Query query, QueryInfo queryInfo) {
		for (int i = 0; i < queryInfo.getParameters().size(); i++) {
			Object parameter = queryInfo.getParameters().get(i);
			query.setParameter(String.valueOf(i), parameter);
		}
	}
}
