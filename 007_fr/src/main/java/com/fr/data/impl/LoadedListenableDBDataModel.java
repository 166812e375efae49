package com.fr.data.impl;

import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

/**
 * In-memory query result that reports, once, when the whole result set has been read, so the
 * complete rows can be cached for reuse.
 */
public abstract class LoadedListenableDBDataModel extends MemCachedDBDataModel {

    private static final long serialVersionUID = 1L;

    private transient volatile boolean loadedNotified = false;

    /**
     * Set when reading failed; the rows are then incomplete and never reported as loaded.
     */
    private transient volatile boolean failed = false;

    public LoadedListenableDBDataModel(Connection conn, String queryScript) {
        super(conn, queryScript);
    }

    @Override
    public synchronized boolean hasRow(int row) throws TableDataException {
        boolean result;
        try {
            result = super.hasRow(row);
        } catch (TableDataException | RuntimeException e) {
            failed = true;
            throw e;
        }
        if (!result && !failed && isCheckRowOver()) {
            notifyLoaded();
        }
        return result;
    }

    private void notifyLoaded() {
        if (loadedNotified) {
            return;
        }
        loadedNotified = true;
        try {
            onLoaded(this);
        } catch (RuntimeException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Called once, after the last row was read; failures are logged and do not affect the reader.
     *
     * @param dm this model, complete
     */
    protected abstract void onLoaded(MemCachedDBDataModel dm);
}
