/*
 * Stage tagged CUBE that carries one flag, whether rules matched, settable through the constructor
 * or setter; the no-argument constructor leaves it false.
 */
package com.solberix.performance.perform.pojo;

/**
 * convert has no CUBE case and skips this stage.
 */
public class CubeStage extends DefaultStage {
    //是否规则匹配
    private boolean rulesMatch;

    public CubeStage() {
    }

    public CubeStage(boolean rulesMatch) {
        this.rulesMatch = rulesMatch;
    }

    public void setRulesMatch(boolean rulesMatch) {
        this.rulesMatch = rulesMatch;
    }

    public boolean isRulesMatch() {
        return rulesMatch;
    }

    @Override
    public StageType stageType() {
        return StageType.CUBE;
    }
}
