/*
 * Carries what a tier merge needs: the model computed for each tier criteria, the tier criteria
 * and the criteria before splitting. The last entry of each list is taken as the full one:
 * getFullModel and getBigCriteria return it and throw EngineException when their list is empty.
 */
package com.solberix.direct.impl.hyper.procedure.split;

import com.solberix.exception.EngineException;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class TierSplitProcessorUnit<MODEL, CRITERIA> {
    /**
     * models.get(i) is read as the result of criteriaList.get(i); the summary and tree creators
     * look models up by that shared index.
     */
    public List<MODEL> models;
    public List<CRITERIA> criteriaList;
    public CRITERIA originCriteria;

    public TierSplitProcessorUnit(List<MODEL> models, List<CRITERIA> criteriaList, CRITERIA originCriteria) {
        this.models = models;
        this.criteriaList = criteriaList;
        this.originCriteria = originCriteria;
    }

    public List<MODEL> getModels() {
        return models;
    }

    public List<CRITERIA> getHyperCriteriaList() {
        return criteriaList;
    }

    public CRITERIA getOriginCriteria() {
        return originCriteria;
    }

    /**
     * For example, with three tiers this returns models.get(2).
     */
    public MODEL getFullModel() {
        if (CollectionUtils.isNotEmpty(models)) {
            return models.get(models.size() - 1);
        } else {
            throw new EngineException("split tree is empty!");
        }
    }

    public CRITERIA getBigCriteria() {
        if (CollectionUtils.isNotEmpty(criteriaList)) {
            return criteriaList.get(criteriaList.size() - 1);
        } else {
            throw new EngineException("split tree is empty!");
        }
    }
}
