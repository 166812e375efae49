/*
 * Lineage operations for data-development works: rebuilding a work's lineage from its component
 * list and removing it for one or many work ids. It also inherits the upgrade contract. addLineage
 * takes the id before the name, the opposite order of ComponentLineageService.
 */
package com.fr.dp.devwork.lineage.application.services;

import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.lineage.application.services.LineageUpgradeService;

import java.util.List;

public interface DataDevLineageService<T> extends LineageUpgradeService<T> {
    void addLineage(String workId, String workName, List<ComponentDto> nodes);

    void removeLineage(String workId);

    void removeLineage(List<String> workIds);
}
