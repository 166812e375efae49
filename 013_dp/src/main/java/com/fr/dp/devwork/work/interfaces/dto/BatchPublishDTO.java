package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.MultiAuthEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * Batch publish request: the works to publish and the sub-works they call, which are published
 * after them. Permission checks cover both lists.
 */
public class BatchPublishDTO implements MultiAuthEntity {

    private List<String> workIds;

    private List<String> subWorkIds;

    public List<String> getWorkIds() {
        return workIds;
    }

    public void setWorkIds(List<String> workIds) {
        this.workIds = workIds;
    }

    public List<String> getSubWorkIds() {
        return subWorkIds;
    }

    public void setSubWorkIds(List<String> subWorkIds) {
        this.subWorkIds = subWorkIds;
    }

    @Override
    public List<String> getMultiAuthIds() {
        List<String> ids = new ArrayList<>();
        if (workIds != null) {
            ids.addAll(workIds);
        }
        if (subWorkIds != null) {
            ids.addAll(subWorkIds);
        }
        return ids;
    }
}
