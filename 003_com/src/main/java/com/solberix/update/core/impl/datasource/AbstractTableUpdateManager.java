package com.solberix.update.core.impl.datasource;

import com.solberix.update.core.api.datasource.TableUpdateManager;

/**
 * Base of the table update managers; a subclass names its driver type.
 */
public abstract class AbstractTableUpdateManager implements TableUpdateManager {
}
