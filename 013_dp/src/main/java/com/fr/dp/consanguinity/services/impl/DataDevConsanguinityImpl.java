/*
 * Builds the lineage graph for a task as nested DataDevConsanguinityBean values. A
 * ConsanguinityHandler chosen by lineage type supplies parent and child id sets for any work id.
 * The traversal methods turn each id into a node bean through productDataDevTaskNodeBean, which
 * reads the catalog and checks the user's authority. PARENTS, CHILDREN and BOTH return direct
 * neighbours annotated with how many further relations each has, while ALL recurses two
 * generations out on each side.
 */
package com.fr.dp.consanguinity.services.impl;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.consanguinity.domain.entities.DataDevConsanguinityBean;
import com.fr.dp.consanguinity.domain.entities.DataDevTaskNodeBean;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandlerFactory;
import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.consanguinity.domain.valueobject.RelationType;
import com.fr.dp.consanguinity.exceptions.FDLConsanguinityErrorCode;
import com.fr.dp.consanguinity.services.DataDevConsanguinityService;
import com.fr.dp.consanguinity.utils.DataDevConsanguinityBeanUtils;
import com.fr.dp.consanguinity.utils.DataDevTaskNodeBeanUtils;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.exception.FineDPException;
import com.fr.third.guava.collect.Lists;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 血缘分析的相关实现
 *
 */
@Service
public class DataDevConsanguinityImpl implements DataDevConsanguinityService {
    /**
     * Catalog lookup that resolves each visited work id to its node.
     */
    @Autowired
    private DataDevCatalogNodeService catalogNodeService;
    /**
     * Qualified by name to pick the data development catalog's CatalogAuthService; its checkAuth
     * result is stored on each node bean built from an existing node.
     */
    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;

    @Override
    public DataDevConsanguinityBean getTaskConsanguinity(String taskId, String userId, ConsanguinityType consanguinityType, RelationType relationType) {
        // The handler is picked before the relation type is examined, so every branch reads
        // parents and children from the same source.
        ConsanguinityHandler consanguinityHandler = ConsanguinityHandlerFactory.chooseConsanguinityHandler(consanguinityType);
        switch (relationType) {
            case PARENTS:
            case CHILDREN:
            case BOTH:
                return getRelationship(taskId, userId, consanguinityHandler, relationType);
            case ALL:
                return getAllRelationship(taskId, userId, consanguinityHandler);
            default:
                throw FineDPException.asException(FDLConsanguinityErrorCode.FDL_CONSANGUINITY_PARAMETER_ERROR, String.format("There is a problem with the parameters passed in when obtaining consanguinity relationship," +
                        "relationType: %s", relationType));
        }
    }

    /**
     * Builds the one-generation view: the centre task plus its direct parents, children or both.
     * For BOTH, the child and parent id sets are read up front, and parents are passed before
     * children to the result bean.
     */
    private DataDevConsanguinityBean getRelationship(String workId, String userId, ConsanguinityHandler consanguinityHandler, RelationType relationType) {
        switch (relationType) {
            case PARENTS:
                final Set<String> parentsIds = consanguinityHandler.getWorkParentIds(workId);
                return DataDevConsanguinityBeanUtils.ofParentSideBean(productDataDevTaskNodeBean(workId, userId), getParentSideRelation(parentsIds, userId, consanguinityHandler));
            case CHILDREN:
                final Set<String> childrenIds = consanguinityHandler.getWorkChildrenIds(workId);
                return DataDevConsanguinityBeanUtils.ofChildSideBean(productDataDevTaskNodeBean(workId, userId), getChildSideRelation(childrenIds, userId, consanguinityHandler));
            case BOTH:
                final Set<String> childBeanIds = consanguinityHandler.getWorkChildrenIds(workId);
                final Set<String> parentBeanIds = consanguinityHandler.getWorkParentIds(workId);
                return DataDevConsanguinityBeanUtils.ofConsanguinityBean(productDataDevTaskNodeBean(workId, userId), getParentSideRelation(parentBeanIds, userId, consanguinityHandler),
                        getChildSideRelation(childBeanIds, userId, consanguinityHandler));
            default:
                throw FineDPException.asException(FDLConsanguinityErrorCode.FDL_CONSANGUINITY_PARAMETER_ERROR, String.format("There is a problem with the parameters passed in when obtaining consanguinity relationship," +
                        "relationType: %s", relationType));
        }
    }

    /**
     * Both sides start at level 0, so the result reaches grandparents and grandchildren but no
     * further.
     */
    private DataDevConsanguinityBean getAllRelationship(String workId, String userId, ConsanguinityHandler consanguinityHandler) {
        final Set<String> parentsIds = consanguinityHandler.getWorkParentIds(workId);
        final Set<String> childrenIds = consanguinityHandler.getWorkChildrenIds(workId);
        return DataDevConsanguinityBeanUtils.ofConsanguinityBean(productDataDevTaskNodeBean(workId, userId), getParentSideRelationRecursion(parentsIds, userId, consanguinityHandler, 0),
                getChildrenSideRelationRecursion(childrenIds, userId, consanguinityHandler, 0));
    }

    /**
     * Resolves a work id to a node bean. The catalog result is cast to EntityNode, and a missing
     * node yields a placeholder marked deleted rather than null, so links to removed tasks still
     * appear. Otherwise the node carries the user's auth result for that id. Each call does one
     * catalog read and one auth check, so cost grows with graph size.
     */
    public DataDevTaskNodeBean productDataDevTaskNodeBean(String workId, String userId) {
        EntityNode entityNode = (EntityNode) catalogNodeService.findNodeById(workId);
        if (entityNode == null) {
            // 节点已经不存在
            return DataDevTaskNodeBeanUtils.getDeletedTaskNode(workId);
        }
        return DataDevTaskNodeBeanUtils.getTaskNode(entityNode, authService.checkAuth(userId, workId));
    }

    /**
     * Each direct child becomes a bean holding only the count of its own children, so a child with
     * three children gets 3, without loading those grandchildren as nodes.
     */
    private List<DataDevConsanguinityBean> getChildSideRelation(Set<String> workIds, String userId, ConsanguinityHandler consanguinityHandler) {
        return workIds.stream().map(workId -> {
            final Set<String> childrenIds = consanguinityHandler.getWorkChildrenIds(workId);
            return DataDevConsanguinityBeanUtils.ofChildSideBean(productDataDevTaskNodeBean(workId, userId), childrenIds.size());
        }).collect(Collectors.toList());
    }

    /**
     * Mirror of getChildSideRelation for parents: each parent carries the number of its own
     * parents instead of their node beans.
     */
    private List<DataDevConsanguinityBean> getParentSideRelation(Set<String> workIds, String userId, ConsanguinityHandler consanguinityHandler) {
        return workIds.stream().map(workId -> {
            final Set<String> parentIds = consanguinityHandler.getWorkParentIds(workId);
            return DataDevConsanguinityBeanUtils.ofParentSideBean(productDataDevTaskNodeBean(workId, userId), parentIds.size());
        }).collect(Collectors.toList());
    }

    /**
     * Recursive child expansion. Level 0 maps direct children, level 1 maps their children, and
     * level 2 returns an empty list. Trace: if A has child B, B has child C and C has child D,
     * then B contains C with an empty list. D is never built, though getWorkChildrenIds is still
     * called for C.
     */
    private List<DataDevConsanguinityBean> getChildrenSideRelationRecursion(Set<String> workIds, String userId, ConsanguinityHandler consanguinityHandler, int level) {
        // 最多只有两级，所以递归层数设置为2
        if (level == 2) {
            return Lists.newArrayList();
        }
        return workIds.stream().map(workId -> {
            final Set<String> childrenIds = consanguinityHandler.getWorkChildrenIds(workId);
            return DataDevConsanguinityBeanUtils.ofChildSideBean(productDataDevTaskNodeBean(workId, userId),
                    getChildrenSideRelationRecursion(childrenIds, userId, consanguinityHandler, level + 1));
        }).collect(Collectors.toList());
    }

    /**
     * Same depth rule toward parents: a call at level 0 lists direct parents, each with its own
     * parents nested, and the level 2 call stops with an empty list.
     */
    private List<DataDevConsanguinityBean> getParentSideRelationRecursion(Set<String> workIds, String userId, ConsanguinityHandler consanguinityHandler, int level) {
        // 最多只有两级，所以递归层数设置为2
        if (level == 2) {
            return Lists.newArrayList();
        }
        return workIds.stream().map(workId -> {
            final Set<String> parentIds = consanguinityHandler.getWorkParentIds(workId);
            return DataDevConsanguinityBeanUtils.ofParentSideBean(productDataDevTaskNodeBean(workId, userId),
                    getParentSideRelationRecursion(parentIds, userId, consanguinityHandler, level + 1));
        }).collect(Collectors.toList());
    }

}
