/*
 * A singly linked interceptor chain. Each link runs its extension's before, delegates to next,
 * then runs after. The builder wraps the real handler between a no-op head and a tail that calls
 * that handler.
 */
package com.lorbenex.rpc.server.invoke.extension;

import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;
import com.lorbenex.rpc.server.api.invoke.InvokeExtension;
import com.lorbenex.rpc.server.api.invoke.RPCRequestHandler;

import java.util.Objects;

/**
 * 执行链
 * 类似MVC里面的Interceptor，将某些元数据信息传递到对应的拦截器，在执行前后做相应的操作
 */
public class InvokeChain implements RPCRequestHandler {

    private InvokeChain next;

    private final InvokeExtension extension;

    public InvokeChain(InvokeExtension extension) {
        this.extension = extension;
    }


    /**
     * after runs in finally, so it fires even when a later link throws. If before throws, both
     * next and after are skipped.
     */
    @Override
    public Result invoke(NamedInvocation invocation) {

        if (Objects.nonNull(next)) {
            this.extension.before(invocation);
            try {
                return next.invoke(invocation);
            } finally {
                this.extension.after(invocation);
            }
        } else {
            // Reached only by a link with no successor. build gives every ordinary link a
            // successor, and the tail overrides invoke, so it never gets here.
            throw new RuntimeException("invalid invokeChain");
        }
    }


    public static class Builder {

        /**
         * The head is what build returns, so callers always enter the chain at this no-op link.
         */
        private final InvokeChain head = new InvokeChain(new EmptyExtension());

        private InvokeChain cur = head;

        /**
         * 在链尾追加一个拦截组件，为null时忽略
         *
         * @param next 拓展组件
         * @return 当前Builder
         */
        public Builder next(InvokeExtension next) {
            if (next != null) {
                // Links run in the order they were added. With A then B, the calls go before A,
                // before B, handler, after B, after A.
                cur.next = new InvokeChain(next);
                cur = cur.next;
            }
            return this;
        }

        public InvokeChain build(RPCRequestHandler handler) {
            // The tail's EmptyExtension is never called, because invoke is overridden to go
            // straight to the handler.
            cur.next = new InvokeChain(new EmptyExtension()) {
                @Override
                public Result invoke(NamedInvocation invocation) {
                    return handler.invoke(invocation);
                }
            };
            return head;
        }
    }
}
