/*
 * Connects TreeExpandSummaryProcessor to the pipeline: nextCriteria supplies the expanded criteria
 * downstream, and operate wraps the returned tree. When the tree function is off, process skips
 * both steps and forwards the criteria through nextProcess.
 */
package com.solberix.direct.impl.hyper.procedure.expand;

import com.solberix.api.model.DataModelTree;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

/**
 * 开启树函数时扩展指标，并按偏移包装返回的树
 */
public class TreeExpandFunctionProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModelTree, DataModelTree> {

    public TreeExpandFunctionProcedure() {
        // The operation passes the result through unchanged.
        super((c, r) -> r, Tags.TREE_FUNCTION);
    }

    @Override
    public DataModelTree process(HyperCriteria criteria) {
        if (!SystemConfigManager.getSystemConfig().isUseTreeFunction()) {
            return nextProcess(criteria);
        }
        return super.process(criteria);
    }


    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        TreeExpandSummaryProcessor treeExpandSummaryProcessor = new TreeExpandSummaryProcessor();
        return treeExpandSummaryProcessor.expand(criteria);
    }


    @Override
    protected DataModelTree operate(HyperCriteria criteria, HyperCriteria hyperCriteria, DataModelTree dataModelTree) {
        // operate builds its own processor, so expand is repeated on the first criteria argument
        // purely to fill offset and dimensionSize; the criteria it returns is discarded.
        TreeExpandSummaryProcessor treeExpandSummaryProcessor = new TreeExpandSummaryProcessor();
        treeExpandSummaryProcessor.expand(criteria);
        return treeExpandSummaryProcessor.operate(dataModelTree);
    }
}
