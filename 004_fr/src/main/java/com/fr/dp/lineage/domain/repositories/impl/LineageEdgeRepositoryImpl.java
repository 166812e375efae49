/*
 * Stores and queries directed lineage edges, each a row linking a source node id to a target node
 * id inside a graph id, through a LineageEdgeDAO looked up from the shared DPDBContext on every
 * call. Each method builds a QueryCondition from equality, IN or OR restrictions on the sourceId,
 * targetId and graphId columns and hands it to the DAO. Every DAO failure is rethrown as a
 * FineDPException whose error code names the kind of operation (persist, remove or get), often
 * with the input ids in the message. The two count methods run batched grouped queries and return
 * per-id edge counts as maps.
 */
package com.fr.dp.lineage.domain.repositories.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.domain.repositories.LineageEdgeRepository;
import com.fr.dp.lineage.domain.repositories.dao.LineageEdgeDAO;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NeqRestriction;
import com.fr.stable.query.restriction.impl.OrRestriction;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Repository
public class LineageEdgeRepositoryImpl implements LineageEdgeRepository {

    /**
     * Builds and persists a new edge with a random UUID as its key and returns it. No check is
     * made for an existing edge between the same endpoints, so calling this twice for one pair
     * stores two rows with different ids.
     */
    @Override
    public LineageEdgePO addRelation(String sourceId, String targetId, String graphId) {
        try {
            LineageEdgePO edgePO = new LineageEdgePO();
            edgePO.setId(UUID.randomUUID().toString());
            edgePO.setSourceId(sourceId);
            edgePO.setTargetId(targetId);
            edgePO.setGraphId(graphId);
            getDAO().add(edgePO);
            return edgePO;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }
    /**
     * The two equalities are joined by an OR with no graphId restriction, so every edge touching
     * the node in either direction is deleted across all graphs; for node n, both n→x and x→n rows
     * go.
     */
    @Override
    public void removeByNodeId(String nodeId) {
        try {
            QueryCondition condition = QueryFactory.create();
            List<Restriction> restrictions = new ArrayList<>();
            restrictions.add(new EqRestriction("targetId", nodeId));
            restrictions.add(new EqRestriction("sourceId", nodeId));
            condition.addRestriction(new OrRestriction(restrictions));
            getDAO().remove(condition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    @Override
    public void removeAllEdge() {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            // id is never null, so this matches every row
            queryCondition.addRestriction(new NeqRestriction("id", null));
            getDAO().remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    /**
     * Returns the DAO's find result for all edges whose graphId matches.
     */
    @Override
    public List<LineageEdgePO> findByGraphId(String graphId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("graphId", graphId));
            return getDAO().find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("graphId: %s", graphId), e);
        }
    }

    /**
     * The three restrictions added to one condition must all hold, so this asks findOne for the
     * edge from sourceId to targetId inside graphId.
     */
    @Override
    public LineageEdgePO findBySourceIdAndTargetId(String sourceId, String targetId, String graphId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("graphId", graphId));
            queryCondition.addRestriction(new EqRestriction("sourceId", sourceId));
            queryCondition.addRestriction(new EqRestriction("targetId", targetId));
            return getDAO().findOne(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("graphId: %s, sourceId: %s, targetId: %s", graphId, sourceId, targetId), e);
        }
    }
    /**
     * Here sourceId and targetId sit inside an OR nested under the graphId equality, so the result
     * is every edge in the graph that starts at sourceId or ends at targetId; passing the same id
     * for both returns all edges touching that node in the graph.
     */
    @Override
    public List<LineageEdgePO> findBySourceIdOrTargetId(String sourceId, String targetId, String graphId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("graphId", graphId));
            OrRestriction orRestriction = new OrRestriction();
            orRestriction.addRestriction(new EqRestriction("sourceId", sourceId));
            orRestriction.addRestriction(new EqRestriction("targetId", targetId));
            queryCondition.addRestriction(orRestriction);
            return getDAO().find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("graphId: %s, sourceId: %s, targetId: %s", graphId, sourceId, targetId), e);
        }
    }

    /**
     * Moves every edge of graph graphId into updateId with one bulk column update instead of
     * loading and saving each row.
     */
    @Override
    public void updateGraphId(String graphId, String updateId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("graphId", graphId));
            Map<String, Object> columnMap = new HashMap<>();
            columnMap.put("graphId", updateId);
            getDAO().update(columnMap, queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, String.format("graphId: %s, updateId: %s", graphId, updateId), e);
        }
    }

    /**
     * Moves a single edge to another graph; an unknown id is a silent no-op because the null check
     * skips the update.
     */
    @Override
    public void updateGraphIdById(String id, String graphId) {
        try {
            LineageEdgePO edgePO = getDAO().getById(id);
            if (edgePO != null) {
                edgePO.setGraphId(graphId);
                getDAO().update(edgePO);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, String.format("graphId: %s, id: %s", graphId, id), e);
        }
    }

    /**
     * Counts incoming edges per target id. The id set is split by CollectionUtil.splitSet with
     * 2000 as the size argument and one grouped IN query runs per subset; the single condition is
     * reused, so clearRestrictions must run before each subset. Each row is read as [targetId,
     * count] with the count cast from Long to int. Ids with no edges yield no row and are absent
     * from the map rather than mapped to 0: targets {a, b} where a has three incoming edges and b
     * none give {a=3}.
     */
    @Override
    public Map<String, Integer> countByTargetIds(Set<String> ids) {
        Map<String, Integer> result = new HashMap<>();
        try {
            List<Set<String>> splitIds = CollectionUtil.splitSet(ids, 2000);
            QueryCondition queryCondition = QueryFactory.create();
            String selectPrefix = "select targetId, count(*) ";
            for (Set<String> splitId : splitIds) {
                queryCondition.clearRestrictions();
                queryCondition.addRestriction(new InRestriction("targetId", splitId)).addGroupBy("targetId");
                getDAO().queryData(queryCondition, selectPrefix, (Object[] o) -> {
                    Integer integer = result.put((String) o[0], ((Long)o[1]).intValue());
                });
            }
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
        return result;
    }

    /**
     * Mirror of countByTargetIds for outgoing edges, grouping by sourceId instead of targetId.
     */
    @Override
    public Map<String, Integer> countBySourceIds(Set<String> ids) {
        Map<String, Integer> result = new HashMap<>();
        try {
            List<Set<String>> splitIds = CollectionUtil.splitSet(ids, 2000);
            QueryCondition queryCondition = QueryFactory.create();
            String selectPrefix = "select sourceId, count(*) ";
            for (Set<String> splitId : splitIds) {
                queryCondition.clearRestrictions();
                queryCondition.addRestriction(new InRestriction("sourceId", splitId)).addGroupBy("sourceId");
                getDAO().queryData(queryCondition, selectPrefix, (Object[] o) -> {
                    Integer integer = result.put((String) o[0], ((Long)o[1]).intValue());
                });
            }
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
        return result;
    }

    /**
     * Resolves the DAO from the DPDBContext singleton on each call rather than keeping it in a
     * field.
     */
    private LineageEdgeDAO getDAO() {
        return DPDBContext.getInstance().getDaoContext().getDAO(LineageEdgeDAO.class);
    }
}
