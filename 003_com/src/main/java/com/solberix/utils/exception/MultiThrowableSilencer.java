/*
 * Throttles several exception types, each with its own SilenceModel built in constructor order.
 * Matching walks the throwable through ExceptionUtils.dump and tests each visited throwable
 * against that list.
 */
package com.solberix.utils.exception;

import com.solberix.utils.ExceptionUtils;
import com.fr.third.javax.annotation.concurrent.ThreadSafe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@ThreadSafe
public class MultiThrowableSilencer extends AbstractThrowableSilencer {

    @SafeVarargs
    public MultiThrowableSilencer(Class<? extends Throwable>... classes) {
        toSilence = Collections.unmodifiableList(Arrays.stream(classes)
                .map(SilenceModel::new)
                .collect(Collectors.toList()));
    }

    private final List<SilenceModel> toSilence;

    @Override
    protected Optional<SilenceModel> matchThrowable(Throwable throwable) {
        // A one-slot array because the lambda can only write through an effectively final holder;
        // it keeps the last recorded model, or null if nothing matched.
        final SilenceModel[] dumpResult = new SilenceModel[1];
        ExceptionUtils.dump(throwable, t -> {
            SilenceModel silenceModel = matchThrowableImpl(t);
            if (null == silenceModel) {
                return false;
            }
            dumpResult[0] = silenceModel;
            return true;
        });
        return Optional.ofNullable(dumpResult[0]);
    }

    private SilenceModel matchThrowableImpl(Throwable throwable) {
        // The first listed class that accepts the throwable wins, so a subclass listed after its
        // superclass is counted under the superclass.
        for (SilenceModel silenceModel : toSilence) {
            if (silenceModel.throwableClass.isInstance(throwable)) {
                return silenceModel;
            }
        }
        return null;
    }
}
