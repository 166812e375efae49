/*
 * Base for asynchronous loads that return only a future. The extension hooks and loadSync run
 * inside a task created by FutureFactory.supplyAsync, which gets the cancel function from
 * cancel(args).
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.spider.impl.load.TableLoadArgs;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.TableLoadExtension;

public abstract class AbstractAsyncTableLoadStrategy<T extends TableLoadArgs, R>
        extends AbstractExtensionTableLoadStrategy<T, Future<R>> {

    public AbstractAsyncTableLoadStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    public Future<R> load(T args) {
        return load0(args);
    }

    @Override
    protected Future<R> load0(T args) {
        ExtensionInfo extensionInfo = extensionInfo(args);
        return FutureFactory.supplyAsync(() -> {
            try {
                extension.beforeLoad(extensionInfo);
                R r = loadSync(args);
                extension.afterLoad(extensionInfo);
                return r;
            } catch (Throwable t) {
                extension.onError(t, extensionInfo);
                throw t;
            }
        }, cancel(args), false);
    }

    protected abstract R loadSync(T args);

    /**
     * The default cancel function does nothing and reports true; EtlStrategy overrides it to stop
     * a running sink.
     */
    protected BoolFunc0 cancel(T args) {
        return () -> true;
    }
}
