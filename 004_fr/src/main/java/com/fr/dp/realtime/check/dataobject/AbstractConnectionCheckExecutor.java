/*
 * Template for connection checks: subclasses put the real test in doCheck, and check wraps it so
 * that any Exception becomes a NOT_PASS result instead of propagating. The failure is logged with
 * the localized check name, the check identifier and the connection name, and the root cause's
 * message is placed into a localized user-facing text.
 */
package com.fr.dp.realtime.check.dataobject;

import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.third.guava.base.Throwables;
import com.fr.third.guava.collect.Lists;

import java.util.List;

public abstract class AbstractConnectionCheckExecutor implements ConnectionCheckExecutor {

    /**
     * 具体的校验逻辑方法
     *
     * @param parameter {@link ConnectionCheckParameter}
     * @return {@link ConnectionCheckExecutorResult}
     * @throws Exception 异常
     */
    public abstract ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception;

    public ConnectionCheckExecutorResult check(ConnectionCheckParameter parameter) {
        try {
            return doCheck(parameter);
        } catch (Exception e) {
            DPLogger.getLogger()
                    .error(String.format("error during connection check [%s(%s)], connectionName: [%s]",
                            InterProviderFactory.getProvider().getLocText(getCheckNameLocaleKey()),
                            getCheckIdentifier(), parameter.getConnectionName()), e);
            // The root cause is used so the user sees the innermost exception's message instead of
            // a wrapper's.
            Throwable rootCause = Throwables.getRootCause(e);
            String message = rootCause.getMessage();
            ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Error_During_Check", message));
            return result;
        }

    }

    @Override
    public List<CheckType> getCheckTypes() {
        // By default a check takes part in both front-end and back-end runs; a new list is built
        // on each call.
        return Lists.newArrayList(CheckType.FRONTEND, CheckType.BACKEND);
    }
}
