/*
 * Maps each plugin type of a content's steps to its own preview step kind: reader, transform,
 * writer or Python. The inherited StepBuilder.buildSteps builds every step entry, calls one of
 * these four methods according to the entry's type, and then links parents from the line entries.
 * Nothing is computed before building, so buildSteps is not overridden.
 */
package com.fr.dp.integration.core.step.builder;

import com.fr.dp.integration.core.step.preview.PreviewStep;
import com.fr.dp.integration.core.step.preview.PythonPreviewStep;
import com.fr.dp.integration.core.step.preview.ReaderPreviewStep;
import com.fr.dp.integration.core.step.preview.TransformPreviewStep;
import com.fr.dp.integration.core.step.preview.WriterPreviewStep;
import com.fr.dp.util.Configuration;

/**
 * Builds steps that give a node's preview data.
 */
public class PreviewStepBuilder extends StepBuilder<PreviewStep> {

    @Override
    protected PreviewStep buildReader(Configuration configuration) {
        return new ReaderPreviewStep(configuration);
    }

    @Override
    protected PreviewStep buildTransform(Configuration configuration) {
        return new TransformPreviewStep(configuration);
    }

    @Override
    protected PreviewStep buildWriter(Configuration configuration) {
        return new WriterPreviewStep(configuration);
    }

    @Override
    protected PreviewStep buildPython(Configuration configuration) {
        return new PythonPreviewStep(configuration);
    }
}
