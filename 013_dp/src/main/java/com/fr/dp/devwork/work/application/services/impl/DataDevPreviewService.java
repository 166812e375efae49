/*
 * Serves preview requests by one of two paths, chosen on each call by a global config flag. When
 * preview caching is on, the request becomes a plan and is handed to a shared engine that also
 * holds the cache. Otherwise an executor is built fresh from build, check and logging actions, and
 * it runs the preview directly. The cache lookup and invalidation methods act only on the engine
 * that the cached path uses.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.preview.service.PreviewService;
import com.fr.dp.devwork.work.builder.ExecutorBuilder;
import com.fr.dp.devwork.work.builder.PresentBuildActions;
import com.fr.dp.devwork.work.builder.log.PreviewBuildLogActions;
import com.fr.dp.devwork.work.checker.PresentCheckActions;
import com.fr.dp.devwork.work.preview.engine.PreviewEngine;
import com.fr.dp.devwork.work.preview.plan.PreviewPlan;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.integration.core.step.config.FDLIntegrationConfig;
import com.fr.dp.param.DPParam;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class DataDevPreviewService implements PreviewService {

    /**
     * One engine per service instance, so cached results and invalidations are shared by every
     * call made on this instance.
     */
    private final PreviewEngine engine = new PreviewEngine();

    @Override
    public Object preview(PreviewEntityRequest previewEntity) throws Exception {
        // The flag is read on each call rather than kept in a field, so a changed setting applies
        // to the next preview.
        if(FDLIntegrationConfig.getInstance().getPreviewCache()) {
            PreviewPlan plan = PreviewPlan.of(previewEntity);
            return engine.preview(plan);
        }
        // No parameter list is supplied here; the builder gets null as its second argument.
        ExecutorBuilder<PreviewEntityRequest, List<DPParam>, PreviewExecutor> builder = ExecutorBuilder.of(previewEntity, null);
        PreviewExecutor previewExecutor = builder.build(
                PresentBuildActions.previewExecutorAction(),
                PresentCheckActions.previewExecutorCheck(),
                new PreviewBuildLogActions());
        return previewExecutor.preview();
    }

    public Object getCache(PreviewPlan plan) {
        return engine.getCache(plan);
    }

    @Override
    public void invalidNodeCache(String nodeId) {
        engine.invalidNode(nodeId);
    }

    @Override
    public void invalidAllCache() {
        engine.invalidAll();
    }
}
