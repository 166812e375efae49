/*
 * Base for commit steps: it wraps load0 in the extension's beforeCommit and afterCommit hooks
 * instead of the load hooks, and labels the extension info by commit type.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.engine.data.writing.CommitType;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public abstract class AbstractCommitStrategy<T>
        extends AbstractExtensionTableLoadStrategy<CommitArgs, T> {

    public AbstractCommitStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    public T load(CommitArgs args) {
        ExtensionInfo extensionInfo = extensionInfo(args);
        try {
            extension.beforeCommit(extensionInfo);
            T info = load0(args);
            extension.afterCommit(extensionInfo);
            return info;
        } catch (Throwable e) {
            extension.onError(e, extensionInfo);
            throw e;
        }
    }

    @Override
    protected ExtensionInfo extensionInfo(CommitArgs args) {
        // The type is COMMIT unless the meta's commit type is SOURCE, in which case it becomes
        // UpdateType.SOURCE. The final directory, not the table name, fills the second field.
        UpdateType type = UpdateType.COMMIT;
        if (args.getCommitMeta().commitType().equals(CommitType.SOURCE)) {
            type = UpdateType.SOURCE;
        }
        return new ExtensionInfoImpl(args.getCommitMeta().getTableName(), args.getCommitMeta().getFinalDirectory(), type);
    }
}
