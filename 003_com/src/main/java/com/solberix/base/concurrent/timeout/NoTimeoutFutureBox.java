/*
 * Waits on every future in add order with no time limit. The first failure ends the wait and
 * propagates, and the futures after it are neither waited on nor cancelled.
 */
package com.solberix.base.concurrent.timeout;

import java.util.ArrayList;
import java.util.List;

public class NoTimeoutFutureBox<T> extends AbstractFutureBox<T> {

    @Override
    public List<T> getResult() throws Exception {
        List<T> result = new ArrayList<>();
        for (TimeoutFuture<T> timeoutFuture : box) {
            T t = timeoutFuture.get();
            result.add(t);
        }
        return result;
    }
}
