/*
 * Pairs an item's id with the ordered list of position steps that lead to it from the top level.
 * equals and hashCode compare the id and the list, so the same steps in another order form a
 * different path.
 */
package com.solberix.common.api.vo.position;

import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The path to one item, from the top level down.
 */
public class FinePositionWrapperVO {
    private String id;
    /**
     * Starts as an empty list; the constructor and the setter store the caller's list itself, so
     * later changes to that list show here.
     */
    private List<FinePositionVO> positions = new ArrayList<>();

    public FinePositionWrapperVO() {
    }

    public FinePositionWrapperVO(String id, List<FinePositionVO> positions) {
        this.id = id;
        this.positions = positions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FinePositionVO> getPositions() {
        return positions;
    }

    public void setPositions(List<FinePositionVO> positions) {
        this.positions = positions;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FinePositionWrapperVO
                && AssistUtils.equals(id, ((FinePositionWrapperVO) o).id)
                && AssistUtils.equals(positions, ((FinePositionWrapperVO) o).positions);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, positions);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
