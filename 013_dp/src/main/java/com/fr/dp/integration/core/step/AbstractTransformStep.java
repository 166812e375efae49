package com.fr.dp.integration.core.step;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.integration.core.step.compute.MemoryStepCompute;
import com.fr.dp.integration.core.step.compute.SparkStepCompute;
import com.fr.dp.integration.core.step.compute.StepCompute;
import com.fr.dp.util.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * A transform step. Parents put their frames into the frame map under their step ids; the
 * result frame is then computed from them with the step's compute type.
 */
public abstract class AbstractTransformStep extends AbstractStep {

    public enum ComputeType {
        SPARK,
        MEMORY
    }

    private final Map<String, ETLFrame<?>> etlFrameMap = new HashMap<>();

    private ETLFrame<?> resultEtlFrame;

    public AbstractTransformStep(Configuration configuration) {
        super(configuration);
    }

    /**
     * "computeType" of the step configuration, SPARK when absent.
     */
    public ComputeType getComputeType() {
        return ComputeType.valueOf(getConfiguration().getString("computeType", ComputeType.SPARK.name()));
    }

    public Map<String, ETLFrame<?>> getEtlFrameMap() {
        return etlFrameMap;
    }

    /**
     * The frame computed by the last getDataFromParents, null before it.
     */
    public ETLFrame<?> getResultEtlFrame() {
        return resultEtlFrame;
    }

    /**
     * Pulls the parent frames, then computes the result frame from them.
     */
    @Override
    public void getDataFromParents() {
        super.getDataFromParents();
        StepCompute stepCompute = getComputeType() == ComputeType.SPARK
                ? new SparkStepCompute(getStepId(), etlFrameMap)
                : new MemoryStepCompute(getStepId(), etlFrameMap);
        resultEtlFrame = stepCompute.compute(getConfiguration());
    }

    @Override
    protected void receiveFrom(Step parent) {
        parent.sendDataToChild(this);
    }

    /**
     * A transform child reads this step's result frame under this step's id. The parents are
     * pulled only when no result frame has been computed yet.
     */
    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        if (resultEtlFrame == null) {
            getDataFromParents();
        }
        child.getEtlFrameMap().put(getStepId(), getResultEtlFrame());
    }
}
