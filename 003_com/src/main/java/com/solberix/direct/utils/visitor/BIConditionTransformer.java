/*
 * Translates a tree of BI filter conditions into engine Condition objects, with one visit method
 * per concrete condition type, reached through each condition's accept. Dimension conditions on
 * values (between, in, compare, null, true or false) become the matching BaseRestrictions call on
 * the header's projection. Target conditions do the same only when their header is a
 * BIBasicTarget. Combined conditions recurse into their children with this same visitor and join
 * the results with and or or. Averages, rankings, formulas and comparisons against targets go to
 * throwUnsupported, so the caller receives a complete translation or an
 * UnsupportedEngineException.
 */
package com.solberix.direct.utils.visitor;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBeyondAvgCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFalseCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFormulaCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTrueCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionUnderAvgCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetBottomCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCompareCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetFalseCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNotBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTopCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTrueCondition;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Holds no fields, so one instance can serve many trees. Although the return type is Optional,
 * every method here either returns a present value or throws.
 */
public class BIConditionTransformer implements BIConditionVisitor<Optional<Condition>> {
    @Override
    public Optional<Condition> visit(BIDimensionBetweenCondition condition) {
        // The header supplies the projection to filter on. Min and max are passed on as given,
        // with no check of their order.
        BetweenCondition betweenCondition = BaseRestrictions.between(condition.getHeader().getProjection(), condition.getMinValue(), condition.getMaxValue());
        return Optional.of(betweenCondition);
    }

    @Override
    public Optional<Condition> visit(BIDimensionNotBetweenCondition condition) {
        // Mirrors the between case above, building the negated range restriction instead.
        NotBetweenCondition notBetweenCondition = BaseRestrictions.notBetween(condition.getHeader().getProjection(), condition.getMinValue(), condition.getMaxValue());
        return Optional.of(notBetweenCondition);
    }

    @Override
    public Optional<Condition> visit(BIDimensionBeyondAvgCondition condition) {
        // throwUnsupported always throws, so the return below is never reached. It is there only
        // because the helper is declared void and every path of this method must return a value,
        // and the same pattern recurs in each rejected case.
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionUnderAvgCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionCombinedCondition condition) {
        //先处理子条件
        List<Optional<Condition>> optionalList = condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
        //如果所有子条件可以下沉，则处理总条件
        if (optionalList.stream().allMatch(Optional::isPresent)) {
            // get cannot fail here, since allMatch has just confirmed that each Optional is
            // present. The children keep their original order.
            List<Condition> conditionList = optionalList.stream().map(Optional::get).collect(Collectors.toList());
            // isAnd is tested before isOr, so a condition reporting both is joined with and. An
            // empty child list passes allMatch and yields and or or over an empty list. Example:
            // children between(a, 1, 5) and in(b, [x]) with isAnd give and(between(a, 1, 5), in(b,
            // [x])).
            if (condition.isAnd()) {
                return Optional.of(BaseRestrictions.and(conditionList));
            } else if (condition.isOr()) {
                return Optional.of(BaseRestrictions.or(conditionList));
            } else {
                // A combination that is neither and nor or has no engine counterpart.
                throwUnsupported(condition);
                return Optional.empty();
            }
        } else {
            // One child without a result rejects the whole group, because keeping only the
            // translated children would change what the combined filter selects. With this class's
            // own methods, a failing child throws inside the map above, before this check runs.
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BIDimensionCompareCondition condition) {
        // The operator goes through BICompareTransformer, which throws for any comparator outside
        // its table. Example: GREATER with value 10 on projection p becomes compare(p,
        // Comparator.GREATER, 10).
        return Optional.of(BaseRestrictions.compare(condition.getHeader().getProjection(), BICompareTransformer.transform(condition.getComparator()), condition.getValue()));
    }

    @Override
    public Optional<Condition> visit(BIDimensionCompareTargetCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionFormulaCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionInCondition condition) {
        // The values collection is passed on as returned by getValues, and an empty collection is
        // not treated specially here.
        return Optional.of(BaseRestrictions.in(condition.getHeader().getProjection(), condition.getValues()));
    }

    @Override
    public Optional<Condition> visit(BIDimensionNotInCondition condition) {
        return Optional.of(BaseRestrictions.notIn(condition.getHeader().getProjection(), condition.getValues()));
    }

    @Override
    public Optional<Condition> visit(BIDimensionNullCondition condition) {
        // isNull and isNotNull need only the projection, with no value to pass.
        return Optional.of(BaseRestrictions.isNull(condition.getHeader().getProjection()));
    }

    @Override
    public Optional<Condition> visit(BIDimensionNotNullCondition condition) {
        return Optional.of(BaseRestrictions.isNotNull(condition.getHeader().getProjection()));
    }

    @Override
    public Optional<Condition> visit(BIDimensionTargetNullCondition condition) {
        // Dimension conditions that depend on a target, here its nullness, are always rejected;
        // IsWhereCondition answers false for the same types.
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionTargetNotNullCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionTopCondition condition) {
        // Top and bottom selections, with or without a target, have no translation here and always
        // throw.
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionBottomCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionTopTargetCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionBottomTargetCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BITargetBetweenCondition condition) {
        // Only a BIBasicTarget exposes a projection to filter on, so the same condition type
        // translates or throws depending on its header. The cast below runs only after this check.
        if (condition.getHeader() instanceof BIBasicTarget) {
            BetweenCondition betweenCondition = BaseRestrictions.between(((BIBasicTarget) condition.getHeader()).getProjection(), condition.getMinValue(), condition.getMaxValue());
            return Optional.of(betweenCondition);
        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BITargetNotBetweenCondition condition) {
        if (condition.getHeader() instanceof BIBasicTarget) {
            NotBetweenCondition notBetweenCondition = BaseRestrictions.notBetween(((BIBasicTarget) condition.getHeader()).getProjection(), condition.getMinValue(), condition.getMaxValue());
            return Optional.of(notBetweenCondition);
        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BITargetCombinedCondition condition) {
        //先处理子条件
        List<Optional<Condition>> optionalList = condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
        //如果所有子条件可以下沉，则处理总条件
        if (optionalList.stream().allMatch(Optional::isPresent)) {
            // Follows the same rules as the dimension combination: and is tested first, an empty
            // child list still yields a condition, and a missing child rejects the group.
            // IsWhereCondition answers false for every target combination, even ones that
            // translate here.
            List<Condition> conditionList = optionalList.stream().map(Optional::get).collect(Collectors.toList());
            if (condition.isAnd()) {
                return Optional.of(BaseRestrictions.and(conditionList));
            } else if (condition.isOr()) {
                return Optional.of(BaseRestrictions.or(conditionList));
            } else {
                throwUnsupported(condition);
                return Optional.empty();
            }
        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BITargetCompareCondition condition) {
        if (condition.getHeader() instanceof BIBasicTarget) {
            // Uses the same operator mapping as the dimension comparison, applied to the basic
            // target's projection.
            return Optional.of(BaseRestrictions.compare(((BIBasicTarget) condition.getHeader()).getProjection(), BICompareTransformer.transform(condition.getComparator()), condition.getValue()));
        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BITargetNullCondition condition) {
        if (condition.getHeader() instanceof BIBasicTarget) {
            return Optional.of(BaseRestrictions.isNull(((BIBasicTarget) condition.getHeader()).getProjection()));
        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BITargetNotNullCondition condition) {
        if (condition.getHeader() instanceof BIBasicTarget) {
            return Optional.of(BaseRestrictions.isNotNull(((BIBasicTarget) condition.getHeader()).getProjection()));
        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BITargetTopCondition condition) {
        // Ranking conditions on targets are rejected whatever their header is.
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BITargetBottomCondition condition) {
        throwUnsupported(condition);
        return Optional.empty();
    }

    @Override
    public Optional<Condition> visit(BIDimensionTrueCondition condition) {
        // isTrue and isFalse take only the projection, and no value is compared.
        return Optional.of(BaseRestrictions.isTrue(condition.getHeader().getProjection()));
    }

    @Override
    public Optional<Condition> visit(BIDimensionFalseCondition condition) {
        return Optional.of(BaseRestrictions.isFalse(condition.getHeader().getProjection()));
    }

    @Override
    public Optional<Condition> visit(BITargetFalseCondition condition) {
        if (condition.getHeader() instanceof BIBasicTarget) {
            // The header rule matches the other target conditions: a BIBasicTarget is translated,
            // and any other header raises an exception.
            return Optional.of(BaseRestrictions.isFalse(((BIBasicTarget) condition.getHeader()).getProjection()));
        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Condition> visit(BITargetTrueCondition condition) {
        if (condition.getHeader() instanceof BIBasicTarget) {
            return Optional.of(BaseRestrictions.isTrue(((BIBasicTarget) condition.getHeader()).getProjection()));

        } else {
            throwUnsupported(condition);
            return Optional.empty();
        }
    }

    private void throwUnsupported(BICondition condition) {
        // The message is the condition's toString followed by "can not sink to detail", and this
        // method never returns normally.
        throw new UnsupportedEngineException(condition + " can not sink to detail");
    }
}
