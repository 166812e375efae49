/*
 * Runs a table load as an asynchronous task and pairs the resulting future with an UpdatingProcess
 * supplied by the subclass. prepare and the extension info run on the caller's thread. The
 * extension's beforeLoad, the subclass's loadSync and afterLoad run inside the task.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.base.tuple.Pair;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.impl.load.TableLoadArgs;
import com.solberix.spider.impl.load.extension.ExtensionInfo;
import com.solberix.spider.impl.load.extension.TableLoadExtension;

public abstract class AbstractAsyncTableLoadProcessingStrategy<T extends TableLoadArgs, R>
        extends AbstractExtensionTableLoadStrategy<T, Pair<Future<R>, UpdatingProcess>> {

    public AbstractAsyncTableLoadProcessingStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    public Pair<Future<R>, UpdatingProcess> load(T args) {
        return load0(args);
    }

    @Override
    protected Pair<Future<R>, UpdatingProcess> load0(T args) {
        prepare(args);
        ExtensionInfo extensionInfo = extensionInfo(args);
        // The Pair arguments are evaluated left to right, so cancelFunction() and the supplyAsync
        // call happen before updatingProcess() is called.
        return new Pair<>(FutureFactory.supplyAsync(() -> {
            try {
                extension.beforeLoad(extensionInfo);
                R r = loadSync(args);
                extension.afterLoad(extensionInfo);
                return r;
            } catch (Throwable t) {
                // Any failure, including one thrown by afterLoad, reaches onError and is then
                // rethrown unchanged.
                extension.onError(t, extensionInfo);
                throw t;
            }
        }, cancelFunction(), false), updatingProcess());
    }

    protected abstract void prepare(T args);

    protected abstract R loadSync(T args);

    protected abstract UpdatingProcess updatingProcess();

    protected abstract BoolFunc0 cancelFunction();
}
