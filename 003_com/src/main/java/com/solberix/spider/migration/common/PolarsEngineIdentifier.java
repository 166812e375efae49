/*
 * Identifier with no state that SimpleMigrateCenter maps to a PolarsEngineSource.
 */
package com.solberix.spider.migration.common;

import com.solberix.spider.migration.api.EngineIdentifier;

public class PolarsEngineIdentifier implements EngineIdentifier {
}
