/*
 * Decides whether a thrown exception should be logged, letting a matched type fire at most once
 * per minute. needsFire asks the subclass's matchThrowable for a shared SilenceModel, bumps its
 * counters and fires only when over a minute has passed since that model's last fire. Throwables
 * with no model always fire. The method is synchronized, so counter updates on shared models do
 * not interleave.
 */
package com.solberix.utils.exception;

import com.fr.log.FineLoggerFactory;

import java.util.Optional;

abstract class AbstractThrowableSilencer implements ExceptionSilencer {
    // 默认异常触发静默时间为 1 min
    private static final long DEFAULT_SILENCE_TIMEOUT_MS = 1 * 60 * 1000L;

    @Override
    public synchronized boolean needsFire(Throwable throwable) {
        Optional<SilenceModel> modelOpt = matchThrowable(throwable);
        if (modelOpt.isPresent()) {
            SilenceModel silenceModel = modelOpt.get();
            silenceModel.totalCount += 1;
            silenceModel.countInPeriod += 1;
            long currentTime = System.currentTimeMillis();
            // prevFireTimestamp starts at 0, so the first match always fires. For example, after a
            // fire at t=0 ms, a repeat at 30000 is suppressed and one at 60001 fires.
            if (timeExceeded(currentTime, silenceModel)) {
                silenceModel.prevFireTimestamp = currentTime;
                silenceModel.firedCount += 1;
                FineLoggerFactory.getLogger().info("[ExceptionSilencer] {} successfully fired {} times. [Tried {} times in 1 min, total {} times]",
                        silenceModel.exceptionName,
                        silenceModel.firedCount,
                        silenceModel.countInPeriod,
                        silenceModel.totalCount);
                // Reset after logging so the next report counts only the tries since this fire.
                silenceModel.countInPeriod = 0;
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    protected abstract Optional<SilenceModel> matchThrowable(Throwable throwable);


    protected boolean timeExceeded(long currentTime, SilenceModel silenceModel) {
        return currentTime - silenceModel.prevFireTimestamp > DEFAULT_SILENCE_TIMEOUT_MS;
    }

    protected static class SilenceModel {
        protected SilenceModel(Class<? extends Throwable> throwableClass) {
            exceptionName = throwableClass.getSimpleName();
            this.throwableClass = throwableClass;
        }

        /**
         * 支持异常的继承关系
         */
        Class<? extends Throwable> throwableClass;
        protected long prevFireTimestamp;
        // 总数统计
        long totalCount;
        // 以 1min 为周期的统计 (所以逻辑中也要有对应的重置机制)
        long countInPeriod;
        // 成功打印的次数
        long firedCount;
        final String exceptionName;
    }
}
