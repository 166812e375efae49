package com.solberix.performance.perform.stragegy;

public class PlanBuildStrategy extends AbstractEventStrategy {

    @Override
    protected String stageName() {
        return "PLAN_BUILD";
    }

}
