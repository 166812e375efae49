/*
 * Applies a decrement asynchronously by passing the args' row iterator, column names, types and
 * increase-load options to a TableOperateFactory operator inside the task. The extension info
 * carries the options' table name in both name fields, with type DECREMENT. The inherited default
 * cancel function is used.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.spider.api.UpdateType;
import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.ExtensionInfoImpl;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.args.DecrementArgs;

public class DecrementStrategy extends AbstractAsyncTableLoadStrategy<DecrementArgs, LoadResultInfo> {

    public DecrementStrategy(TableLoadExtension extension) {
        super(extension);
    }
    @Override
    protected ExtensionInfo extensionInfo(DecrementArgs args) {
        return new ExtensionInfoImpl(
                args.getIncreaseLoadOptions().getTableName(),
                args.getIncreaseLoadOptions().getTableName(),
                UpdateType.DECREMENT
        );
    }

    @Override
    protected LoadResultInfo loadSync(DecrementArgs args) {
        // A new operator is created on every call.
        return TableOperateFactory.create().decrementData(args.getRowIterator(),
                args.getColumnNames(), args.getTypes(), args.getIncreaseLoadOptions());
    }
}
