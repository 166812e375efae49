/*
 * Throttles one exception type: whenever ExceptionUtils.contains finds the configured class in the
 * throwable, the single shared SilenceModel is returned, so every match feeds the same counts and
 * one-minute window.
 */
package com.solberix.utils.exception;

import com.solberix.utils.ExceptionUtils;
import com.fr.third.javax.annotation.concurrent.ThreadSafe;

import java.util.Optional;

@ThreadSafe
public class SingleThrowableSilencer extends AbstractThrowableSilencer {

    private final Class<? extends Throwable> toSilence;
    private final SilenceModel silenceModel;

    public SingleThrowableSilencer(Class<? extends Throwable> clazz) {
        toSilence = clazz;
        silenceModel = new SilenceModel(clazz);
    }

    @Override
    protected Optional<SilenceModel> matchThrowable(Throwable throwable) {
        return Optional.ofNullable(ExceptionUtils.contains(throwable, toSilence) ? silenceModel : null);
    }
}
