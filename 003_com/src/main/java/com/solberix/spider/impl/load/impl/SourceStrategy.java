/*
 * Abstract base for source-database full loads. It builds extension metadata from FullArgs with
 * the table name in both name slots and UpdateType.SOURCE, and leaves loading to subclasses and
 * the async processing base.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.FullArgs;

/**
 * source库的策略
 */
public abstract class SourceStrategy extends AbstractAsyncTableLoadProcessingStrategy<FullArgs, LoadResultInfo> {


    protected SourceStrategy(TableLoadExtension extension) {
        super(extension);
    }


    @Override
    protected ExtensionInfo extensionInfo(FullArgs args) {
        return new ExtensionInfoImpl(args.getTableName(), args.getTableName(), UpdateType.SOURCE);
    }
}
