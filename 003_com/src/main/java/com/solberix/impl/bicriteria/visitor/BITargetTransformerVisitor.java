/*
 * Deep-copies a tree of report targets while rewriting its projections with the projection visitor
 * given at construction. Each visit method builds a fresh target of the same class. Basic targets
 * pass their projection through BICriteriaTransformUtils.transform. Composite targets (formula
 * parameters, table-calculation gist and target lists, metric inner targets) recurse through
 * updateBITarget, whose accept(this) call runs the nested target's own visit overload. Function,
 * property, formula and the second flag are carried over unchanged, and names are copied with
 * setName after construction.
 */
package com.solberix.impl.bicriteria.visitor;

import com.solberix.api.bicriteria.BICriteriaTransformUtils;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.bicriteria.bitargets.BIMetricTarget;
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;
import com.solberix.impl.bicriteria.bitargets.formula.BIFormulaTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalMultiTarget;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalSingleTarget;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BITargetTransformerVisitor implements BITargetVisitor<BITarget> {
    private ProjectionVisitor<Projection> projectionVisitor;

    public BITargetTransformerVisitor(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public BITarget visit(BIBasicTarget target) {
        BIBasicTarget biBasicTarget = new BIBasicTarget(updateProjection(target.getProjection()), target.getFunction(), target.getProperty());
        // The constructor takes no name, so it has to be copied separately onto the new target.
        biBasicTarget.setName(target.getName());
        return biBasicTarget;
    }

    @Override
    public BITarget visit(BIFormulaTarget target) {
        // Rebuilds the parameter map entry by entry, keeping each key and transforming its target
        // recursively, so the copy gets a new map from Collectors.toMap instead of the original
        // one.
        Map<String, BITarget> paras = target.getParas().entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        (entry) -> updateBITarget(entry.getValue())
                ));
        BIFormulaTarget biFormulaTarget = new BIFormulaTarget(target.getFormula(), paras, target.getProperty());
        biFormulaTarget.setName(target.getName());
        return biFormulaTarget;
    }

    @Override
    public BITarget visit(BITableCalSingleTarget target) {
        BITableCalSingleTarget biTableCalSingleTarget = new BITableCalSingleTarget(updateBITarget(target.getGistTarget()), target.getFunction(), target.getProperty());
        // The second flag is not a constructor argument, so it is copied after the gist target has
        // been transformed and the object built.
        biTableCalSingleTarget.setSecond(target.isSecond());
        biTableCalSingleTarget.setName(target.getName());
        return biTableCalSingleTarget;
    }

    @Override
    public BITarget visit(BITableCalMultiTarget target) {
        BITableCalMultiTarget multiTarget = new BITableCalMultiTarget(updateBITarget(target.getGistTarget()), target.getFunction(), target.getProperty());
        // Besides its gist target, a multi target holds a list of targets, and each element is
        // transformed the same recursive way.
        multiTarget.setTargetList(updateBITargets(target.getTargetList()));
        multiTarget.setSecond(target.isSecond());
        multiTarget.setName(target.getName());
        return multiTarget;
    }

    @Override
    public BITarget visit(BIMetricTarget target) {
        BIMetricTarget biMetricTarget = new BIMetricTarget(target.getProperty(), updateBITarget(target.getBiTarget()), target.getFunction());
        biMetricTarget.setName(target.getName());
        return biMetricTarget;
    }


    private List<BITarget> updateBITargets(List<BITarget> biTargets) {
        // When CollectionUtils reports the list empty, that same list is returned instead of a new
        // one; otherwise the stream keeps element order in the new list.
        if (CollectionUtils.isEmpty(biTargets)) {
            return biTargets;
        }
        return biTargets.stream().map(this::updateBITarget)
                .collect(Collectors.toList());
    }

    private BITarget updateBITarget(BITarget biTarget) {
        // A null child stays null; any other target calls back into the matching visit method of
        // this visitor, which is what makes the copy reach every level.
        return biTarget == null ? null : biTarget.accept(this);
    }

    private Projection updateProjection(Projection projection) {
        return BICriteriaTransformUtils.transform(projection,projectionVisitor);
    }
}
