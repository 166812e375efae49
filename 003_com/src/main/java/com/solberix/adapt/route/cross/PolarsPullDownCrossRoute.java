/*
 * Runs a cross query through a direct engine and shapes the result into a cross. process first
 * decides whether paging can be done in the query. It picks the matching translator, translates
 * and queries the data, builds a spread cross tab and strips the extra targets. Without query
 * paging, the tab is paged in memory through PageHandler. Otherwise the data model and the cross
 * limit's group lists go to CrossPullPageHandler.
 */
package com.solberix.adapt.route.cross;

import com.solberix.adapt.route.cal.PageHandler;
import com.solberix.adapt.route.model.cross.SpreadCrossTabCreator;
import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.Cross;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.tree.page.utils.PageUtils;
import com.solberix.procedure.Procedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.limit.CrossLimitImpl;
import com.solberix.utils.TimeRecorder;
import com.fr.log.FineLoggerFactory;

public class PolarsPullDownCrossRoute implements TagProcedure<HyperCriteria, Cross<? extends Tree>> {
    private final Procedure<DirectCriteria, DataModel> engine;

    public PolarsPullDownCrossRoute(Procedure<DirectCriteria, DataModel> engine) {
        this.engine = engine;
    }

    @Override
    public Cross<? extends Tree> process(HyperCriteria criteria) {
        // Query paging needs all four: at least one non-aggregate dimension, every level expanded
        // on both axes, paging actually requested, and only ascending dimension orders.
        boolean downPage = notOnlySummary(criteria) && isAllExpand(criteria)
                && !PolarsPullDownUtils.isNoPage(criteria)
                && allAscSort(criteria);
        FineLoggerFactory.getLogger().info("chose polars pull down cross" + (downPage ? " and paging" : ""));
        PolarsPullDownCrossTranslator translator = downPage ? new PolarsPullDownCrossAndPagingTranslator(criteria) : new PolarsPullDownCrossTranslator(criteria);
        DirectCriteria directCriteria = TimeRecorder.noCatchRecord("TranslateHyperCriteria", translator::translate);
        DataModel dataModel = TimeRecorder.noCatchRecord("QueryDirectCriteria", () -> engine.process(directCriteria));
        int xDimensionSize = criteria.getXDimensions().size();
        int yDimensionSize = criteria.getYDimensions().size();
        CrossTab crossTab = TimeRecorder.noCatchRecord("BuildCrossTab", () -> new SpreadCrossTabCreator(dataModel, xDimensionSize, yDimensionSize, translator.getSpreadIndex()).create(translator::doSort));
        // Extra targets added by the translator are removed before any paging, so they never reach
        // the caller.
        crossTab = translator.removeExtraTarget(crossTab);
        if (!downPage) {
            return handlePage(criteria, crossTab);
        }
        // This cast holds because the paging translator's parseLimit always sets a CrossLimitImpl.
        CrossLimitImpl crossLimit = (CrossLimitImpl) directCriteria.getLimit();
        // The flag column is the last result column. With 3 dimensions and 2 summaries its index
        // is 3 + 2 - 1 = 4.
        int flagColumn = directCriteria.getDimensions().size() + directCriteria.getSummaries().size() - 1;
        return new CrossPullPageHandler(crossTab, dataModel, flagColumn, crossLimit.getXGroups(), crossLimit.getYGroups(), criteria.getProperty().getXPageInfo(), criteria.getProperty().getYPageInfo()).handle();
    }


    private boolean notOnlySummary(HyperCriteria criteria) {
        // Returns false when every dimension is an aggregate, since such a query has no groups to
        // page.
        return criteria.getDimensions().stream().anyMatch(d -> !DimensionHelper.isAgg(d));
    }

    private boolean allAscSort(HyperCriteria criteria) {
        // An empty order list counts as all ascending.
        return criteria.getOrders().stream().allMatch(o -> o instanceof DimensionHyperOrder && HyperOrderType.ASC.equals(o.getType()));
    }

    private boolean isAllExpand(HyperCriteria criteria) {
        // Every axis must show all of its dimensions and there must be no inner expander, so each
        // group path is fully open.
        return PolarsPullDownUtils.isNoInnerExpander(criteria)
                && PolarsPullDownUtils.getYShowSize(criteria) == criteria.getYDimensions().size()
                && PolarsPullDownUtils.getXShowSize(criteria) == criteria.getXDimensions().size();
    }

    private Cross<? extends Tree> handlePage(HyperCriteria criteria, CrossTab crossTab) {
        PageInfo xPageInfo = criteria.getProperty().getXPageInfo();
        PageInfo yPageInfo = criteria.getProperty().getYPageInfo();
        // When neither axis needs paging, the cross tab is returned as built.
        if (PageUtils.needNotPage(xPageInfo) && PageUtils.needNotPage(yPageInfo)) {
            return crossTab;
        }
        Expander xExpander = criteria.getProperty().getXExpander();
        Expander yExpander = criteria.getProperty().getYExpander();
        return PageHandler.page(crossTab, xPageInfo, xExpander, yPageInfo, yExpander);
    }
}
