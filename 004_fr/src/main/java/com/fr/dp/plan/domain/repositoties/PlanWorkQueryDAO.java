/*
 * Reads plan-to-work relations and returns, as PlanWorkEntity objects, only those whose work id is
 * still among the catalog's entity ids. Each public lookup builds a QueryCondition and passes it
 * to getByCondition, which queries PlanWorkBaseDAO inside runQueryAction and then filters. Because
 * the base DAO's inherited find is called directly, failures arrive without the plan error codes
 * its wrapped getters would add.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class PlanWorkQueryDAO implements DPDAO {
    /**
     * Supplies the set of existing entity ids that decides which relations are kept.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    public List<PlanWorkEntity> getByPlanId(String planId) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("planId", planId));
        return this.getByCondition(condition);
    }

    public List<PlanWorkEntity> getByWorkId(String workId) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("workId", workId));
        return this.getByCondition(condition);
    }

    /**
     * Matches relations whose workId is in the given set.
     */
    public List<PlanWorkEntity> getByWorkIds(Set<String> workIds) {
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("workId", workIds));
        return this.getByCondition(condition);
    }

    public List<PlanWorkEntity> getByPlanIds(Set<String> planIds) {
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("planId", planIds));
        return this.getByCondition(condition);
    }

    public List<PlanWorkEntity> getAll() {
        QueryCondition condition = QueryFactory.create();
        return getByCondition(condition);
    }

    /**
     * Queries first and filters afterwards, so the catalog id set is read after the rows are
     * fetched.
     */
    private List<PlanWorkEntity> getByCondition(QueryCondition condition) {
        final List<PlanWorkPersistEntity> planWorkEntities = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PlanWorkBaseDAO planWorkBaseDAO = daoContext.getDAO(PlanWorkBaseDAO.class);
            return planWorkBaseDAO.find(condition);
        });
        return filter(planWorkEntities);
    }

    /**
     * 只保留关联作业仍存在的关系
     */
    private List<PlanWorkEntity> filter(List<PlanWorkPersistEntity> entities) {
        // Read once per call. With ids {w1}, a relation whose workId is w2 is dropped, while one
        // with w1 is kept and converted.
        final Set<String> allEntityIds = catalogNodeService.getAllEntityIds();
        return entities.stream().filter(entity -> allEntityIds.contains(entity.getWorkId()))
                .map(PlanWorkEntity::of).collect(Collectors.toList());
    }

}
