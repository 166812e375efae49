/*
 * Forwards dictionary, custom-operation and task requests to the extends object supplied by the
 * SessionBIImpl singleton. The singleton is looked up again on every call rather than cached here.
 * Each Result is returned unchanged, except in cancelTask, which turns it into a boolean.
 */
package com.solberix.adapt.polars.impl.experiment;

import com.lorbenex.polars.api.CustomOperationSignature;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.SuccessResult;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.solberix.adapt.polars.api.PolarsExperimentExtends;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.spi.ResultUtils;
import com.fr.log.FineLoggerFactory;

public class PolarsExperimentExtendsImpl implements PolarsExperimentExtends {
    @Override
    public Result getDictionary(String tableSpace, DictionaryId dictionaryId) {
        // tableSpace and dictionaryId are passed through as given; this class does no validation
        // or translation.
        return SessionBIImpl.getInstance().provideExtends().getDictionary(tableSpace, dictionaryId);
    }

    @Override
    public Result getDictionaryOrder(String tableSpace, DictionaryId dictionaryId) {
        return SessionBIImpl.getInstance().provideExtends().getDictionaryOrder(tableSpace, dictionaryId);
    }

    @Override
    public Result sendCustomOperation(CustomOperationSignature customOperationSignature, NodeSelector selector) {
        return SessionBIImpl.getInstance().provideExtends().sendCustomOperation(customOperationSignature, selector);
    }

    @Override
    public Result getTask(String taskName, String tableSpace) {
        return SessionBIImpl.getInstance().provideExtends().getTask(taskName, tableSpace);
    }

    @Override
    public boolean cancelTask(String taskName, String tableSpace, String reason) {
        // Success is decided only by whether unwrapping to SuccessResult throws; the unwrapped
        // value is not used. A RuntimeException from the unwrap is logged as a warning and
        // reported as false rather than propagated.
        Result cancelTask = SessionBIImpl.getInstance().provideExtends().cancelTask(taskName, tableSpace, reason);
        try {
            SuccessResult result = ResultUtils.unwrap(cancelTask, SuccessResult.class);
            return true;
        } catch (RuntimeException runtimeException) {
            FineLoggerFactory.getLogger().warn("cancel task {} {} failed ", taskName, runtimeException);
            return false;
        }
    }

}
