package com.fr.intelli.webservice.log.pretreatment.visit;

import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 访问统计的查询条件
 */
public class QueryHelper {

    /**
     * 产品类型列(FR 或 BI)
     */
    public static final String PRODUCT = "product";

    /**
     * 统计周期开始时刻列(毫秒)
     */
    public static final String TIME = "time";

    private QueryHelper() {
    }

    /**
     * @param product 产品类型, FR 或 BI
     * @return 该产品的统计查询条件, 时间范围由调用方以 {@link #TIME} 列的毫秒值加入
     */
    public static QueryCondition createQuery(String product) {
        return QueryFactory.create().addRestriction(RestrictionFactory.eq(PRODUCT, product)).addSort(TIME);
    }
}
