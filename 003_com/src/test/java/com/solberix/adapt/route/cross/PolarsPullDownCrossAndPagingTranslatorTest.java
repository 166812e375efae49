/*
 * Builds cross-table criteria with city on the y axis and band on the x axis, with a first-page
 * info of 2 for y and a null page info for x. It then translates the criteria and reads the cross
 * limit back.
 */
package com.solberix.adapt.route.cross;

import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.NullPageInfo;
import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.limit.CrossLimitImpl;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A cross table with paged rows and unpaged columns translates with a limit on the rows only.
 */
class PolarsPullDownCrossAndPagingTranslatorTest {

    @Test
    void axisWithoutPageInfoTakesNoLimit() {
        Dimension city = new FieldDimension("city", Type.String, "city");
        Dimension band = new FieldDimension("band", Type.String, "band");
        HyperCriteriaBuilder criteria = new HyperCriteriaBuilder()
                .setDimensions(Arrays.asList(city, band))
                .setYDimensions(Collections.singletonList(city))
                .setXDimensions(Collections.singletonList(band))
                .setPropety(new HyperCriteriaProperty.Builder().setYPageInfo(new DefaultFirstPageInfo(2)).setXPageInfo(new NullPageInfo()).build());

        // The cast relies on the translated limit being a CrossLimitImpl, which holds separate y
        // and x limits.
        CrossLimitImpl limit = (CrossLimitImpl) new PolarsPullDownCrossAndPagingTranslator(criteria.build()).translate().getLimit();

        assertEquals(2, limit.getYLimit());
        // -1 is the value the x limit takes when its axis has no paging.
        assertEquals(-1, limit.getXLimit());
    }
}
