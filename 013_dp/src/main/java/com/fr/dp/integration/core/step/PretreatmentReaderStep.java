package com.fr.dp.integration.core.step;

import com.fr.dp.util.Configuration;

import java.util.Collections;
import java.util.List;

/**
 * A reader step whose data is read beforehand and given to it through setPreData.
 *
 * @param <T> the kind of data read beforehand
 */
public abstract class PretreatmentReaderStep<T> extends AbstractReaderStep {

    public PretreatmentReaderStep(Configuration configuration) {
        super(configuration);
    }

    public abstract void setPreData(T data);

    @Override
    public List<PretreatmentReaderStep> getReaderParents() {
        return Collections.singletonList(this);
    }
}
