/*
 * Signals the final release of a committed table. load skips the base hook sequence and only calls
 * the extension's onRelease, with the commit meta's table name, final directory and type
 * FINAL_RELEASE.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.spider.api.UpdateType;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public class FinalReleaseStrategy
        extends AbstractExtensionTableLoadStrategy<CommitArgs, Void> {


    public FinalReleaseStrategy(TableLoadExtension extension) {
        super(extension);
    }


    @Override
    protected ExtensionInfo extensionInfo(CommitArgs args) {
        return new ExtensionInfoImpl(args.getCommitMeta().getTableName(), args.getCommitMeta().getFinalDirectory(), UpdateType.FINAL_RELEASE);
    }

    @Override
    protected Void load0(CommitArgs commitArgs) {
        return null;
    }

    @Override
    public Void load(CommitArgs args) {
        ExtensionInfo extensionInfo = extensionInfo(args);
        extension.onRelease(extensionInfo);
        return null;
    }
}
