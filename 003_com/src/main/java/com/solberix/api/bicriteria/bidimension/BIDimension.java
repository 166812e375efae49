/*
 * Header that additionally exposes a projection through getProjection.
 */
package com.solberix.api.bicriteria.bidimension;

import com.solberix.api.bicriteria.BIHeader;
import com.solberix.api.criterion.projection.Projection;

public interface BIDimension extends BIHeader {

    Projection getProjection();
}
