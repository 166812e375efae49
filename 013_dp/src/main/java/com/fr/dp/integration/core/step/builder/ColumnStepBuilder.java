/*
 * Fills the four build hooks of StepBuilder with column steps: each hook wraps the given step
 * configuration in a new step of the matching column class for reader, transform, writer or Python
 * nodes. No state is kept between calls, so every call returns a new step and the configuration
 * object is handed over as is.
 */
package com.fr.dp.integration.core.step.builder;

import com.fr.dp.integration.core.step.column.ColumnStep;
import com.fr.dp.integration.core.step.column.PythonColumnStep;
import com.fr.dp.integration.core.step.column.ReaderColumnStep;
import com.fr.dp.integration.core.step.column.TransformColumnStep;
import com.fr.dp.integration.core.step.column.WriterColumnStep;
import com.fr.dp.util.Configuration;

/**
 * Builds steps that work out the columns each node produces.
 */
public class ColumnStepBuilder extends StepBuilder<ColumnStep> {

    @Override
    protected ColumnStep buildReader(Configuration configuration) {
        return new ReaderColumnStep(configuration);
    }

    @Override
    protected ColumnStep buildTransform(Configuration configuration) {
        return new TransformColumnStep(configuration);
    }

    @Override
    protected ColumnStep buildWriter(Configuration configuration) {
        return new WriterColumnStep(configuration);
    }

    @Override
    protected ColumnStep buildPython(Configuration configuration) {
        return new PythonColumnStep(configuration);
    }
}
