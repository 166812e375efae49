/*
 * Marker builder type for line configurations, adding nothing to IBuilder.
 */
package com.fr.dp.integration.configuration.line;

import com.fr.dp.integration.configuration.IBuilder;

public interface LineBuilder extends IBuilder {
}
