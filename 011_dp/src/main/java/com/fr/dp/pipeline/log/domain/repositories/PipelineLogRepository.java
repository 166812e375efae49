/*
 * Stores pipeline log entries in the MetricRegistry metric store and answers filtered, paged
 * searches over them. A search builds a single query condition from the search entity and counts
 * the matching rows with a count aggregate. It then adds sorting and paging to that same condition
 * and fetches one page, converting each stored record to a bean. The total and the page are
 * returned together so callers can show the full match count alongside one page of rows.
 */
package com.fr.dp.pipeline.log.domain.repositories;

import com.fr.dp.log.DPLogger;
import com.fr.dp.pipeline.log.domain.dataobject.PipelineLogDO;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogBean;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogEntity;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogSearchResult;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogTaskSearchEntity;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Repository
public class PipelineLogRepository {

    /**
     * Converts the entity to its stored form and submits it to the metric store in one call.
     */
    public void save(PipelineLogEntity logEntity) {
        MetricRegistry.getMetric().submit(PipelineLogDO.ofEntity(logEntity));
    }


    public PipelineLogSearchResult search(PipelineLogTaskSearchEntity searchEntity, String sourceTableId) throws Exception {
        Pair<Long, List<PipelineLogBean>> longListPair = getBeans(searchEntity, sourceTableId);
        return new PipelineLogSearchResult(longListPair.getLeft(), longListPair.getRight());
    }

    /**
     * Runs a group query with no group fields and a single count metric over uuid, aliased
     * "count", so it yields one row holding the total. An empty result or any exception gives 0,
     * and the exception is only logged, so a failed count still lets the page query run.
     */
    private long getCount(QueryCondition condition) {
        List<MetricBean> metricBeans = new ArrayList<>();
        metricBeans.add(MetricBean.create().filedName("uuid").name("count").type("count"));

        try {
            DataList<Map<String, Object>> dataList = MetricRegistry.getMetric().group(PipelineLogDO.class, condition, Collections.emptyList(), metricBeans);
            if (dataList.isEmpty()) {
                return 0L;
            }

            return getCountValFromDataList(dataList);

        } catch (Exception e) {
            DPLogger.getLogger().error("get count error.", e);
        }

        return 0L;
    }

    /**
     * Reads only the first row; a null row, a missing "count" key or a non-numeric value all give
     * 0.
     */
    private static long getCountValFromDataList(DataList<Map<String, Object>> dataList) {
        Map<String, Object> map = dataList.getList().get(0);
        if (map != null) {
            Object countObj = map.get("count");
            if (countObj instanceof Number) {
                return ((Number) countObj).longValue();
            }
        }
        return 0L;
    }

    /**
     * Each filter is added only when its input is set, and every filter is combined into the same
     * condition. The class, level and type lists are copied into sets, so duplicate values
     * collapse before the in-restriction.
     */
    private Pair<Long, List<PipelineLogBean>> getBeans(PipelineLogTaskSearchEntity searchEntity, String sourceTableId) throws Exception {
        QueryCondition condition =
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("taskId", searchEntity.getTaskId())
                );

        if (StringUtils.isNotEmpty(sourceTableId)) {
            condition.addRestriction(RestrictionFactory.eq("sourceTableId", sourceTableId));
        }

        if (!com.fr.common.util.Collections.isEmpty(searchEntity.getClassList())) {
            condition.addRestriction(RestrictionFactory.in(
                    "logClass", new HashSet<>(searchEntity.getClassList())));
        }

        if (!com.fr.common.util.Collections.isEmpty(searchEntity.getLevelList())) {
            condition.addRestriction(RestrictionFactory.in(
                    "logLevel", new HashSet<>(searchEntity.getLevelList())));
        }

        if (!com.fr.common.util.Collections.isEmpty(searchEntity.getTypeList())) {
            condition.addRestriction(RestrictionFactory.in(
                    "logType", new HashSet<>(searchEntity.getTypeList())));
        }

        // A start or end time of 0 or less leaves that side of the range open; set bounds are
        // inclusive.
        if (searchEntity.getStartTime() > 0) {
            condition.addRestriction(RestrictionFactory.gte("time", searchEntity.getStartTime()));
        }

        if (searchEntity.getEndTime() > 0) {
            condition.addRestriction(RestrictionFactory.lte("time", searchEntity.getEndTime()));
        }

        // The keyword matches when either the desc field or the detail field is like it.
        if (StringUtils.isNotEmpty(searchEntity.getKeyword())) {
            condition.addRestriction(
                    RestrictionFactory.or(new Restriction[]{
                            RestrictionFactory.like("desc", searchEntity.getKeyword()),
                            RestrictionFactory.like("detail", searchEntity.getKeyword())
                    })
            );
        }

        // total is counted before paging is applied to the condition
        long count = getCount(condition);

        condition.addSort("time", true);
        condition.setCount(searchEntity.getPageCount());
        // Pages are 1-based: page 3 with pageCount 20 skips 40 rows. The cast makes the
        // multiplication run in long.
        condition.setSkip((long)(searchEntity.getPage() - 1) * searchEntity.getPageCount());
        DataList<PipelineLogDO> pipelineLogDODataList = MetricRegistry.getMetric().find(PipelineLogDO.class,condition);
        List<PipelineLogBean> pipelineLogBeans = pipelineLogDODataList.getList().stream().map(PipelineLogDO::toBean).collect(Collectors.toList());
        return Pair.of(count, pipelineLogBeans);
    }
}
