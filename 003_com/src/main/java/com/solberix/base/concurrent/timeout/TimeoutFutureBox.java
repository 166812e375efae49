/*
 * Waits for all futures against one shared budget of queryTimeout milliseconds, and each wait may
 * use only what is left. Once the budget runs out or any future fails, the remaining futures are
 * cancelled, the list is cleared, and the first exception is thrown.
 */
package com.solberix.base.concurrent.timeout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutFutureBox<T> extends AbstractFutureBox<T> {


    private long queryTimeout;

    public TimeoutFutureBox(long queryTimeout) {
        this.queryTimeout = queryTimeout;
    }


    @Override
    public List<T> getResult() throws Exception {
        List<T> result = new ArrayList<>();
        long consumeTime = queryTimeout;
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = currentTimeMillis;
        Exception exception = null;
        boolean cancel = false;
        for (TimeoutFuture<T> timeoutFuture : box) {
            try {
                if (cancel || exception != null) {
                    timeoutFuture.cancel();
                    continue;
                }
                T t = timeoutFuture.get(consumeTime, TimeUnit.MILLISECONDS);
                currentTimeMillis = System.currentTimeMillis();
                // Charges the time spent on this wait. For example, with a budget of 1000, a first
                // future done after 400 leaves 600; a next one taking 700 more leaves -100, which
                // becomes a TimeoutException.
                consumeTime -= currentTimeMillis - lastTime;
                lastTime = currentTimeMillis;

                if (consumeTime < 0) {
                    cancel = true;
                    exception = new TimeoutException();
                    result.clear();
                } else {
                    result.add(t);
                }
            } catch (Exception e) {
                // The first failure is kept, and from then on the loop only cancels the remaining
                // futures.
                exception = exception == null ? e : exception;
                result.clear();
            }
        }

        if (exception != null) {
            throw exception;
        }
        return result;
    }
}
