/*
 * Persists lineage graph nodes and answers lookups by id, resource id, group id and graph id
 * through a LineageNodeDAO resolved from the shared DPDBContext on each call. The degree methods
 * read the edge table instead, through LineageEdgeDAO, counting edges whose sourceId or targetId
 * equals the node id. Most removal methods read the matching nodes first and then delete them, so
 * callers get back what was removed. Node removal here never touches edges; edges pointing at a
 * removed node stay until they are removed through the edge repository. DAO failures are rethrown
 * as FineDPException with a persist, remove or get error code.
 */
package com.fr.dp.lineage.domain.repositories.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.domain.repositories.LineageNodeRepository;
import com.fr.dp.lineage.domain.repositories.dao.LineageEdgeDAO;
import com.fr.dp.lineage.domain.repositories.dao.LineageNodeDAO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NeqRestriction;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Repository
public class LineageNodeRepositoryImpl implements LineageNodeRepository {

    /**
     * Primary-key lookup whose DAO result is returned unchanged; removeNode and updateGraphIdById
     * build on it.
     */
    @Override
    public LineageNodePO findById(String nodeId) {
        try {
            return getDAO().getById(nodeId);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("nodeId: %s", nodeId), e);
        }
    }

    /**
     * The condition is built outside the try, so only failures of the DAO call itself are wrapped
     * with the resourceId in the message.
     */
    @Override
    public LineageNodePO findByResourceId(String resourceId) {
        QueryCondition queryCondition = QueryFactory.create();
        queryCondition.addRestriction(new EqRestriction("resourceId", resourceId));
        try {
            return getDAO().findOne(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("resourceId: %s", resourceId), e);
        }
    }

    /**
     * Batched like the edge counts: the resource ids are split by splitSet with 2000 as the size
     * argument, the reused condition is cleared before each subset, and each subset's matches are
     * appended, so the list follows subset order.
     */
    @Override
    public List<LineageNodePO> findByResourceIds(Set<String> resourceIds) {
        try {
            List<LineageNodePO> result = new ArrayList<>();
            List<Set<String>> splitIds = CollectionUtil.splitSet(resourceIds, 2000);
            QueryCondition queryCondition = QueryFactory.create();
            for (Set<String> splitId : splitIds) {
                queryCondition.clearRestrictions();
                queryCondition.addRestriction(new InRestriction("resourceId", splitId));
                result.addAll(getDAO().find(queryCondition));
            }
            return result;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    /**
     * Inserts the entity as given; unlike the edge repository's addRelation, no id is generated
     * here, so the caller must set it.
     */
    @Override
    public void addNode(LineageNodePO entity) {
        try {
            getDAO().add(entity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    /**
     * Like addNode, a failure is wrapped with the persist error code but without any ids of the
     * entity in the message.
     */
    @Override
    public void updateNode(LineageNodePO entity) {
        try {
            getDAO().update(entity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    /**
     * Looks the node up first so the removed node can be returned and an unknown id returns null
     * without issuing a delete. findById runs outside the try, so a lookup failure surfaces with
     * the get error code rather than the remove one.
     */
    @Override
    public LineageNodePO removeNode(String nodeId) {
        LineageNodePO nodeById = findById(nodeId);
        try {
            if (nodeById != null) {
                getDAO().remove(nodeId);
            }
            return nodeById;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, String.format("nodeId: %s", nodeId), e);
        }
    }

    /**
     * Clears the whole node table; edge rows are left in place.
     */
    @Override
    public void removeAllNode() {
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
     * Same find-then-delete as removeNode but keyed on resourceId; the delete reuses the lookup
     * condition, so it removes every node with that resource id while only the single node from
     * findOne is returned.
     */
    @Override
    public LineageNodePO removeByResourceId(String resourceId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("resourceId", resourceId));
            LineageNodePO nodeById = getDAO().findOne(queryCondition);
            if (nodeById != null) {
                getDAO().remove(queryCondition);
            }
            return nodeById;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, String.format("resourceId: %s", resourceId), e);
        }
    }

    /**
     * Returns the group's nodes as read just before the delete; the delete still runs when that
     * list is empty.
     */
    @Override
    public List<LineageNodePO> removeByGroupId(String groupId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("groupId", groupId));
            List<LineageNodePO> nodePOS = getDAO().find(queryCondition);
            getDAO().remove(queryCondition);
            return nodePOS;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, String.format("groupId: %s", groupId), e);
        }
    }


    /**
     * Deletes the graph's nodes without returning them; edges carrying the same graphId are not
     * removed here.
     */
    @Override
    public void removeByGraphId(String graphId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("graphId", graphId));
            getDAO().remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, String.format("graphId: %s", graphId), e);
        }
    }

    @Override
    public List<LineageNodePO> findByGraphId(String graphId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("graphId", graphId));
            return getDAO().find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("graphId: %s", graphId), e);
        }
    }

    @Override
    public List<LineageNodePO> findByGroupId(String groupId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("groupId", groupId));
            return getDAO().find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("groupId: %s", groupId), e);
        }
    }

    /**
     * Both restrictions must hold, so ids belonging to another graph are dropped from the result.
     * Unlike findByResourceIds, the ids set is not split and goes into one IN restriction.
     */
    @Override
    public List<LineageNodePO> findByIdsAndGraphId(Set<String> ids, String graphId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("graphId", graphId));
            queryCondition.addRestriction(new InRestriction("id", ids));
            return getDAO().find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("graphId: %s, ids: %s", graphId, ids.toString()), e);
        }
    }

    /**
     * Bulk graph-id rewrite mirroring the edge repository's updateGraphId; the node and edge
     * tables are updated by separate calls.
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
     * Loads the node through findById, changes only its graphId and writes the whole entity back.
     */
    @Override
    public void updateGraphIdById(String id, String graphId) {
        try {
            LineageNodePO nodeById = findById(id);
            nodeById.setGraphId(graphId);
            getDAO().update(nodeById);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, String.format("graphId: %s, id: %s", graphId, id), e);
        }
    }

    /**
     * Out-degree is the number of edge rows whose sourceId equals nodeId, counted across all
     * graphs since no graphId restriction is added; a node with edges n→a and n→b has out-degree
     * 2.
     */
    @Override
    public long getOutDegree(String nodeId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("sourceId", nodeId));
            return getEdgeDAO().count(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("nodeId: %s", nodeId), e);
        }
    }

    /**
     * In-degree counterpart, counting edge rows whose targetId equals nodeId, again across all
     * graphs.
     */
    @Override
    public long getInDegree(String nodeId) {
        try {
            QueryCondition queryCondition = QueryFactory.create();
            queryCondition.addRestriction(new EqRestriction("targetId", nodeId));
            return getEdgeDAO().count(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, String.format("nodeId: %s", nodeId), e);
        }
    }

    private LineageNodeDAO getDAO() {
        return DPDBContext.getInstance().getDaoContext().getDAO(LineageNodeDAO.class);
    }

    /**
     * Gives this node repository direct access to the edge table for the degree counts.
     */
    private LineageEdgeDAO getEdgeDAO() {
        return DPDBContext.getInstance().getDaoContext().getDAO(LineageEdgeDAO.class);
    }
}
