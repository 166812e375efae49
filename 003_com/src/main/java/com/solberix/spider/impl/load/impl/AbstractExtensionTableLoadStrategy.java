/*
 * Common base for table load strategies. load computes the extension info, then runs beforeLoad,
 * load0 and afterLoad in that order, and reports any failure to the extension's onError before
 * rethrowing it.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.spider.db.DB;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.TableLoadArgs;
import com.solberix.spider.impl.load.TableLoadStrategy;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.TableLoadExtension;

public abstract class AbstractExtensionTableLoadStrategy<T extends TableLoadArgs, R>
        implements TableLoadStrategy<T, R> {

    protected DB db;
    protected TableLoadExtension extension;

    /**
     * Calls ExecuteContext.getDB(schema) only while the field is null, then caches the result;
     * later calls return that instance whatever schema they pass.
     */
    protected DB getDb(String schema) {
        if (db == null) {
            db = ExecuteContext.getDB(schema);
        }
        return db;
    }

    public AbstractExtensionTableLoadStrategy(TableLoadExtension extension) {
        this.extension = extension;
    }

    @Override
    public R load(T args) {
        // Computed outside the try, so a failure here is never reported to onError.
        ExtensionInfo extensionInfo = extensionInfo(args);
        try {
            extension.beforeLoad(extensionInfo);
            R info = load0(args);
            extension.afterLoad(extensionInfo);
            return info;
        } catch (Throwable e) {
            extension.onError(e, extensionInfo);
            throw e;
        }
    }

    protected abstract ExtensionInfo extensionInfo(T args);

    protected abstract R load0(T args);
}
