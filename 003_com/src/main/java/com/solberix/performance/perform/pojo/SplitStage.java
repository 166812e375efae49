/*
 * Stage tagged SPLIT that carries one flag, finalMatch, settable through the constructor or
 * setter; the no-argument constructor leaves it false.
 */
package com.solberix.performance.perform.pojo;

/**
 * convert has no SPLIT case and skips this stage.
 */
public class SplitStage extends DefaultStage {
    //最后匹配
    private boolean finalMatch;

    public SplitStage() {
    }

    public SplitStage(boolean finalMatch) {
        this.finalMatch = finalMatch;
    }

    public void setFinalMatch(boolean finalMatch) {
        this.finalMatch = finalMatch;
    }

    public boolean isFinalMatch() {
        return finalMatch;
    }

    @Override
    public StageType stageType() {
        return StageType.SPLIT;
    }
}
