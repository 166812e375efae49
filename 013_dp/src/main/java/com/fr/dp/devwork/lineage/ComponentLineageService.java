/*
 * Contract for recording one component's lineage under a work; note that it takes the work name
 * before the work id.
 */
package com.fr.dp.devwork.lineage;

import com.fr.dp.devwork.work.component.api.Component;

public interface ComponentLineageService<T extends Component> {
    void addLineage(String workName, String workId, T component);
}
