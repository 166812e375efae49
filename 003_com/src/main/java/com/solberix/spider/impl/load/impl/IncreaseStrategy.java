/*
 * Abstract base for increase loads. It only fixes the extension metadata for an IncreaseArgs run
 * and leaves the loading itself to subclasses and the async processing base class.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.IncreaseArgs;

/**
 * 增表策略
 */
public abstract class IncreaseStrategy extends AbstractAsyncTableLoadProcessingStrategy<IncreaseArgs, LoadResultInfo> {


    protected IncreaseStrategy(TableLoadExtension extension) {
        super(extension);
    }

    /**
     * The table name is read twice from the same options object, so both name slots hold the same
     * value. The update type is always INCREASE, and options left null fail here with a
     * NullPointerException.
     */
    @Override
    protected ExtensionInfo extensionInfo(IncreaseArgs args) {
        IncreaseLoadOptions increaseLoadOptions = args.getIncreaseLoadOptions();
        return new ExtensionInfoImpl(increaseLoadOptions.getTableName(), increaseLoadOptions.getTableName(), UpdateType.INCREASE);
    }

}
