/*
 * Turns a CommonCriteria into a HyperCriteria that reads every field of one table. The table is
 * looked up by the criteria's table id in the spider schema, each of its fields becomes a
 * dimension in field order, and the criteria's limit is carried over. A fixed detail page info is
 * attached through the criteria property, whatever the input. One shared instance is handed out by
 * getInstance.
 */
package com.solberix.spider.transfer;

import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.Table;
import com.solberix.impl.bicriteria.page.DetailPageInfo;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.common.CommonCriteria;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;
import com.solberix.spider.impl.meta.TableMetaStrategyFactory;

import java.util.List;
import java.util.stream.Collectors;

public class FineCommonCriteriaTransformer implements HyperCriteriaTransformer {
    private static final HyperCriteriaTransformer INSTANCE = new FineCommonCriteriaTransformer();

    @Override
    public HyperCriteria transform(CommonCriteria criteria) {
        HyperCriteriaBuilder hyperCriteriaBuilder = new HyperCriteriaBuilder();
        Table table = getTable(criteria.getTableId());
        List<Dimension> dimensions = table.getFields().stream().map(BaseDimensions::field).collect(Collectors.toList());
        hyperCriteriaBuilder.setDimensions(dimensions);
        hyperCriteriaBuilder.setTable(table);
        HyperCriteriaProperty property = new HyperCriteriaProperty.Builder().setYPageInfo(new DetailPageInfo(Integer.MAX_VALUE, 0)).build();
        hyperCriteriaBuilder.setPropety(property);
        hyperCriteriaBuilder.setLimit(criteria.getLimit());
        return hyperCriteriaBuilder.build();
    }

    /**
     * The id taken from the criteria is used as the table name here, and the third lookup argument
     * is always null.
     */
    private Table getTable(String tableName) {
        return TableMetaStrategyFactory.tableMetaStrategy()
                .getTableMeta(Constants.SPIDER_SCHEMA, tableName, null)
                .toSpiderEntity();
    }

    public static HyperCriteriaTransformer getInstance() {
        return INSTANCE;
    }
}
