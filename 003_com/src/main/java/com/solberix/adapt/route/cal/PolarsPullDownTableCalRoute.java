/*
 * Answers a table-calculation group query by translating it to a direct query, running it on the
 * Polars engine, and building a tree with total rows. The tree is then paged. Paging is pushed
 * down into the query when every dimension is shown fully expanded. Otherwise the whole result is
 * queried and paged in memory by PageHandler.
 */
package com.solberix.adapt.route.cal;

import com.solberix.adapt.route.model.ExpandTotalTreeCreator;
import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.procedure.Procedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.TimeRecorder;
import com.fr.log.FineLoggerFactory;

public class PolarsPullDownTableCalRoute implements TagProcedure<HyperCriteria, Tree> {
    /**
     * Receives DirectCriteria from a translator and returns the flat DataModel that the tree
     * builder reads.
     */
    private final Procedure<DirectCriteria, DataModel> engine;

    public PolarsPullDownTableCalRoute(Procedure<DirectCriteria, DataModel> engine) {
        this.engine = engine;
    }

    @Override
    public Tree process(HyperCriteria criteria) {
        // Pushing the page down is only correct when the tree has no collapsed inner levels;
        // otherwise a row limit would cut across groups that expand differently.
        boolean downPage = this.isAllExpand(criteria) && !PolarsPullDownUtils.isNoPage(criteria);
        // 需要父子优化和裁减分页信息
        FineLoggerFactory.getLogger().info("chose polars pull down table calculate " + (downPage ? "and down page" : ""));
        // The paging translator differs only in how it sets the query limit.
        PullDownTableCalTranslator translator = downPage ? new PullDownTableCalAndPagingTranslator(criteria) : new PullDownTableCalTranslator(criteria);
        DirectCriteria directCriteria = TimeRecorder.noCatchRecord("TranslateHyperCriteria", translator::translate);
        DataModel dataModel = TimeRecorder.noCatchRecord("QueryDirectCriteria", () -> engine.process(directCriteria));

        // The dimension count comes from the translated query, not the hyper criteria, so it
        // matches the columns of the returned DataModel.
        int dimensionSize = directCriteria.getDimensions().size();
        int targetSize = criteria.getSummaries().size();
        // getNeedTotalIndex is read after translate has run, so the total positions chosen during
        // translation are known here.
        Tree tree = TimeRecorder.noCatchRecord("BuildTree", () -> new ExpandTotalTreeCreator(dataModel, dimensionSize, targetSize, translator.getNeedTotalIndex()).create());
        // With pushed-down paging, the query already holds just one page, so the tree is only
        // wrapped as a group page and not sliced again.
        return downPage ? PolarsPullDownUtils.parseGroupPage(criteria, tree) : this.handlePage(criteria, tree);
    }

    private boolean isAllExpand(HyperCriteria criteria) {
        // All dimensions count as expanded when no inner expander is set and the number of shown
        // group levels equals the number of dimensions.
        return PolarsPullDownUtils.isNoInnerExpander(criteria) && PolarsPullDownUtils.getGroupShowSize(criteria) == criteria.getDimensions().size();
    }


    private Tree handlePage(HyperCriteria criteria, Tree tree) {
        PageInfo pageInfo = criteria.getProperty().getYPageInfo();
        Expander expander = criteria.getProperty().getYExpander();
        // An unpaged request returns the full tree without building page nodes.
        if (PageUtils.needNotPage(pageInfo)) {
            return tree;
        }
        return PageHandler.page(tree, pageInfo, expander);
    }
}
