/*
 * Fixes the extension info of full loads: the table name fills both name fields, with type FULL.
 * Preparation, the synchronous load, the updating process and the cancel function are left to
 * subclasses.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.FullArgs;

public abstract class FullStrategy
        extends AbstractAsyncTableLoadProcessingStrategy<FullArgs, LoadResultInfo> {

    protected FullStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    protected ExtensionInfo extensionInfo(FullArgs args) {
        return new ExtensionInfoImpl(args.getTableName(), args.getTableName(), UpdateType.FULL);
    }
}
