/*
 * Defines a singleton visit detector whose signal is the pipeline management id, with a
 * pipeline-authority locale key.
 */
package com.fr.dp.auth.detector;

import com.fr.dp.auth.PipelineAuthConstant;

public class PipelineVisitDetector extends FDLVisitDetector {

    public static final PipelineVisitDetector KEY = new PipelineVisitDetector();

    private PipelineVisitDetector() {

    }

    @Override
    public String signal() {
        // This is the same id that PipelineCatalogAuthService returns as its manage id.
        return PipelineAuthConstant.PIPELINE_MANAGE_ID;
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return PipelineAuthConstant.PIPELINE_TEXT;
    }
}
