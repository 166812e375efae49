/*
 * Template for slots that attach screw actions at aspect points. dealAspect reads the aspect point
 * from the trigger's moment and hands the identity, trigger and action to the subclass hook for
 * that point. Subclasses reach the shared AspectManager through the protected field.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.screw.ScrewIdentity;
import com.lorbenex.polars.execution.aspect.AspectManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AspectSlot的操作方法模版
 */
public abstract class AspectSlotBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(AspectSlotBase.class);

    // 组件内，需要进行使用的aspect manager
    protected final AspectManager aspectManager;

    public AspectSlotBase(AspectManager aspectManager) {
        this.aspectManager = aspectManager;
    }

    /**
     * 处理call出现在query模块起始处的局面
     *
     * @param call
     */
    protected abstract void dealQueryModuleStartLimit(ScrewIdentity identity, ArmTrigger trigger, ScrewAction<?> call);

    protected abstract void dealDataFlowModuleStartLimit(ScrewIdentity identity, ArmTrigger trigger, ScrewAction<?> call);


    /**
     * Precondition: trigger.getMoment() must be a TriggerAspectMoment, because the unchecked cast
     * throws ClassCastException for any other moment.
     */
    public void dealAspect(ScrewIdentity identity, ArmTrigger trigger, ScrewAction<?> call) {
        //add action
        TriggerMoment.TriggerAspectMoment moment = (TriggerMoment.TriggerAspectMoment) trigger.getMoment();
        ArmTriggerAttributes.TriggerAspectPoint aspectPoint = moment.getAspectPoint();
        switch (aspectPoint) {
            case QUERY_MODULE_START:
                dealQueryModuleStartLimit(identity, trigger, call);
                break;
            case DATA_FLOW_MODULE_START:
                dealDataFlowModuleStartLimit(identity, trigger, call);
                break;
            default:
                // Reached only if TriggerAspectPoint gains a constant without a case here.
                throw new UnsupportedOperationException("type:" + aspectPoint);
        }
    }

}
