/*
 * Checks whether every grouping dimension of a BI query can be served by a bitmap index on each
 * readable table the query resolves to. The criteria is first converted, then its base criteria is
 * resolved through the shared Spider connector into readables. Each dimension projection is then
 * tested against each readable. DetailOrderRule reuses the protected hasGVI checks.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.booster.flow.BoosterConvertEntityFunction;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.spider.connect.Executable;
import com.solberix.spider.connect.SpiderConnector;
import com.solberix.spider.connect.SpiderConnectorFactory;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.utils.EmptyUtils;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.stream.Collectors;

/**
 *@desc
 * 判断左轴维度是否都存在gvi索引 true-可能可以利用gvi加速
 */
public class BIDimensionGVIRule implements Rule<BICriteria> {

    public BIDimensionGVIRule() {
    }

    public boolean match(BICriteria biCriteria) {
        // With no dimensions, the rule passes before any conversion or connector lookup happens.
        if (EmptyUtils.isEmpty(biCriteria.getBIDimensions())) {
            return true;
        }
        // Later steps use the converted criteria and its base criteria, not the object that was
        // passed in.
        biCriteria = new BoosterConvertEntityFunction().apply(biCriteria);
        BaseCriteria baseCriteria = biCriteria.getBaseCriteria();
        SpiderConnector connector = SpiderConnectorFactory.INSTANCE.get();
        Executable executable = connector.getExecutable(baseCriteria);
        // An empty executable is rejected explicitly. Without this check, allMatch over no
        // readables would return true.
        if (executable.isEmpty()) {
            return false;
        }
        // The projections are collected once and reused for every readable.
        List<Projection> dimensions = biCriteria.getBIDimensions().stream().map(BIDimension::getProjection).collect(Collectors.toList());
        return executable.stream().allMatch(readable -> hasGVI(dimensions, readable));
    }

    protected boolean hasGVI(List<Projection> projections, ColumnRandomReadable randomReadable) {
        return projections.stream().allMatch(projection -> hasGVI(projection, randomReadable));
    }

    /**
     * A plain field passes when the readable has a bitmap for that field name. A basic function
     * applied to a field passes when a bitmap exists for that function and field. A function
     * applied to anything other than a field returns false with no log.
     */
    protected boolean hasGVI(Projection projection, ColumnRandomReadable randomReadable) {
        if (VisitorUtils.isField(projection)) {
            return randomReadable.hasBitmap(((FieldProjection) projection).getFieldName());
        }
        if (VisitorUtils.isDisaggregateBasicFunctionProjection(projection)) {
            DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection = (DisaggregateBasicFunctionProjection) projection;
            Function function = Function.from(disaggregateBasicFunctionProjection);
            DisaggregateProjection inner = disaggregateBasicFunctionProjection.getProjection();


            if (!VisitorUtils.isField(inner)) {
                return false;
            }
            if (randomReadable.hasBitmap(function, ((FieldProjection) inner).getFieldName())) {
                return true;
            }
        }
        // Reached for any other projection kind, or when the function bitmap is missing; the
        // missing bitmap is logged at debug level.
        FineLoggerFactory.getLogger().debug("bitmap of dimension {} not exist", projection);

        return false;
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
