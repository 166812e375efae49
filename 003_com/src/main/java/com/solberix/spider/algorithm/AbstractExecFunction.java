/*
 * Removes duplicate projections from a query criteria before it runs, then maps the smaller result
 * back to the column layout the caller asked for. apply keeps the first occurrence of each
 * projection in its original order. If nothing was removed, the criteria goes straight to the
 * subclass's applyActually. Otherwise the criteria is rebuilt with the deduplicated projections
 * and groups, executed, and wrapped in a MapColDataModel that presents the original columns.
 */
package com.solberix.spider.algorithm;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.DataModel;
import com.solberix.spider.model.MapColDataModel;
import com.fr.cert.token.lang.Collections;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class AbstractExecFunction implements Function<BaseCriteria, DataModel> {

    @Override
    public DataModel apply(BaseCriteria baseCriteria) {

        // 显式去重，以减小projections的size。
        List<Projection> reduceProjections = new ArrayList<>(new LinkedHashSet<>(baseCriteria.getProjections()));

        // Equal sizes mean the LinkedHashSet dropped nothing, so there were no duplicate
        // projections and no remapping is needed.
        if (Collections.size(reduceProjections) == Collections.size(baseCriteria.getProjections())) {
            return applyActually(baseCriteria);
        } else {
            // 有剪枝
            FineLoggerFactory.getLogger().info(
                    "optimize: prune projection size from {} to {}",
                    Collections.size(baseCriteria.getProjections()),
                    Collections.size(reduceProjections)
            );
            // 剪枝后的groups
            List<Group> reduceGroups = Collections.isEmpty(baseCriteria.getGroups())
                    ? null
                    : baseCriteria.getGroups().stream().distinct().collect(Collectors.toList());

            // The rebuilt criteria copies everything else from the original. Groups are
            // deduplicated too, and become null when the original group list is empty.
            BaseCriteria reduceBaseCriteria = new BaseCriteriaBuilder(baseCriteria)
                    .setProjections(reduceProjections)
                    .setGroups(reduceGroups)
                    .build();

            DataModel dataModel = applyActually(reduceBaseCriteria);
            // For projections [a, b, a], the reduced list is [a, b] and colMap is [0, 1, 0].
            // Original column 2 reads reduced column 0, because indexOf returns the first match.
            int[] colMap = baseCriteria.getProjections()
                    .stream()
                    .mapToInt(reduceProjections::indexOf)
                    .toArray();
            return new MapColDataModel(colMap, dataModel);
        }
    }

    /**
     * Subclass hook that does the real execution; it sees deduplicated projections only when
     * pruning happened.
     */
    public abstract DataModel applyActually(BaseCriteria baseCriteria);
}
