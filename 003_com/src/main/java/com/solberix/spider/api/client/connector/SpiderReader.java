/*
 * Connector type that answers a criteria query with a detail data model.
 */
package com.solberix.spider.api.client.connector;

import com.solberix.api.model.CommonDetailDataModel;
import com.solberix.selector.api.common.CommonCriteria;

public abstract class SpiderReader extends AbstractSpiderClient{
    public abstract CommonDetailDataModel queryDetail(CommonCriteria criteria);
}
