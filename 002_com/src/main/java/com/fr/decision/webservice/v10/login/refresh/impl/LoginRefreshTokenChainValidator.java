/*
 * Links refresh steps into a singly linked chain. response asks invalid first and answers with
 * invalidResponse when it holds. Otherwise it hands the same bean to the next step.
 */
package com.fr.decision.webservice.v10.login.refresh.impl;

import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.Response;

/**
 * 刷新 token 的校验链中的一环: 不满足条件时直接给出结果, 否则交给下一环
 */
public abstract class LoginRefreshTokenChainValidator extends AbstractLoginRefreshTokenValidator {

    /**
     * Null until next is called; it stays null on a last step.
     */
    private AbstractLoginRefreshTokenValidator next;

    protected LoginRefreshTokenChainValidator(DecisionLoginServiceProvider loginService) {
        super(loginService);
    }

    /**
     * 设置下一环
     *
     * @return 下一环, 便于连续设置
     */
    public <T extends AbstractLoginRefreshTokenValidator> T next(T next) {
        // Calling next again replaces the existing link; it does not insert a step.
        this.next = next;
        return next;
    }

    /**
     * @return 是否在这一环结束刷新
     */
    public abstract boolean invalid(LoginRefreshTokenBean bean) throws Exception;

    /**
     * @return 在这一环结束时的结果
     */
    protected abstract Response invalidResponse(LoginRefreshTokenBean bean) throws Exception;

    @Override
    public Response response(LoginRefreshTokenBean bean) throws Exception {
        if (invalid(bean)) {
            return invalidResponse(bean);
        }
        // A step that passes but has no successor is a wiring error, so it throws instead of
        // returning null.
        if (next == null) {
            throw new IllegalStateException("No next step after " + getClass().getSimpleName());
        }
        return next.response(bean);
    }
}
