/*
 * Removes projections and groups that differ only by alias before the criteria reaches the next
 * procedure, then maps the narrower result back to the old column layout. process asks the next
 * step for its tag. Unless that tag already holds this procedure's tag, handleSameDimension calls
 * nextCriteria, runs the next step on the deduplicated criteria and wraps the result in a
 * FilterDataModel with sameProjectionMap. That map is instance state written by nextCriteria and
 * read right after, so nextCriteria must run before the wrapper is built.
 */
package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.impl.data.model.FilterDataModel;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.ListBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 明细基础表查询时，对维度去重 (去除重复的列，对应的server端查询结果重复添加)
 */
public class DistinctDimensionProcedure extends AbstractPipeTagProcedure<BaseCriteria, BaseCriteria, DataModel, DataModel> {
    // 新的位置老的位置相同维度位置map
    private int[] sameProjectionMap;
    /**
     * One visitor is reused for every alias-free comparison in this instance.
     */
    private ProjectionDropAliasVisitor visitor = new ProjectionDropAliasVisitor();

    public DistinctDimensionProcedure(Tag tag) {
        super(null, tag);
    }

    @Override
    public DataModel process(BaseCriteria baseCriteria) {
        // castResult turns the next step's output into this step's output type when the result is
        // passed through.
        Tag nextTag = next.handleTag(baseCriteria);
        // 数据一样的，不做处理。
        if (nextTag.contains(tag)) {
            return castResult(next.process(baseCriteria));
        }
        return handleSameDimension(baseCriteria);
    }

    /**
     * 处理相同维度结果
     *
     * @return 处理后的结果
     */
    private DataModel handleSameDimension(BaseCriteria baseCriteria) {
        BaseCriteria newCriteria = nextCriteria(baseCriteria);
        // The next step sees only the distinct columns; FilterDataModel uses sameProjectionMap to
        // lay them out again in the old order.
        DataModel dataModel = next.process(newCriteria);
        return new FilterDataModel(dataModel, sameProjectionMap);
    }

    //返回去重后的Criteria，排除相同的维度、指标。
    @Override
    public BaseCriteria nextCriteria(BaseCriteria baseCriteria) {
        // This copy holds the full projection list, duplicates included; each of its entries gets
        // one slot in sameProjectionMap.
        List<Projection> oldProjection = new ListBuilder<Projection>().addAll(baseCriteria.getProjections()).build();
        List<Projection> newProjection = new ArrayList<>();
        // 排除相同的维度、指标。
        List<Projection> distinctProjection = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(baseCriteria.getProjections())) {
            // The filter has a side effect: isSimpleProjection appends each first occurrence to
            // newProjection, so newProjection ends up with the same entries in the same order as
            // distinctProjection.
            distinctProjection = baseCriteria.getProjections().stream().filter(projection -> isSimpleProjection(newProjection, projection)).collect(Collectors.toList());
        }
        // group+相同的维度、指标
        List<Projection> newGroup = new ArrayList<>();
        List<Group> distinctGroup = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(baseCriteria.getGroups())) {
            // Groups are deduplicated against their own list, newGroup, separately from the
            // projections.
            distinctGroup = baseCriteria.getGroups().stream().filter(group -> isSimpleProjection(newGroup, group.getProjection())).collect(Collectors.toList());
        }
        // 对比修改前后下标位置相同的
        sameProjectionMap = new int[oldProjection.size()];
        // Each old index maps to the position of its alias-free match in the distinct list. For
        // example, projections [A, B, A as x] give distinct [A, B] and the map [0, 1, 0].
        IntStream.range(0, oldProjection.size()).forEach(i -> sameProjectionMap[i] = indexOfByNewDimension(newProjection, oldProjection.get(i)));

        return new BaseCriteriaBuilder(baseCriteria)
                .setGroups(distinctGroup)
                .setProjections(distinctProjection)
                .build();
    }

    //在去重后的维度中查找与老维度相同的维度的下标
    private int indexOfByNewDimension(List<Projection> newDimensinon, Projection dimension) {
        // getAsInt always finds a value here, because every old projection was either added to the
        // distinct list or matched an entry already in it.
        return IntStream.range(0, newDimensinon.size()).filter(i -> equalsWithoutAlias(newDimensinon.get(i), dimension)).findFirst().getAsInt();
    }

    //如果collection中没有projection，则加入并返回true
    private boolean isSimpleProjection(Collection<Projection> dimensions, Projection projection) {
        // The first occurrence is kept; later ones that match without alias are filtered out.
        if (!containsWithoutAlias(dimensions, projection)) {
            dimensions.add(projection);
            return true;
        }
        return false;
    }

    private boolean equalsWithoutAlias(Projection p1, Projection p2) {
        // 去除别名判相同
        return Objects.equals(p1.accept(visitor), p2.accept(visitor));
    }

    private boolean containsWithoutAlias(Collection<Projection> dimensions, Projection dimension) {
        return dimensions.stream().anyMatch(value -> equalsWithoutAlias(value, dimension));
    }
}
