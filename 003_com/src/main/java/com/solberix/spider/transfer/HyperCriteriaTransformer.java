/*
 * Converts a generic CommonCriteria into the HyperCriteria form used for selection.
 */
package com.solberix.spider.transfer;

import com.solberix.selector.api.common.CommonCriteria;
import com.solberix.selector.api.hyper.HyperCriteria;

public interface HyperCriteriaTransformer {
    HyperCriteria transform(CommonCriteria criteria);
}
