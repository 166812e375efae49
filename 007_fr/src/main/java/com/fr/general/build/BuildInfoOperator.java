/*
 * Workspace-facing interface that returns the list of build records.
 */
package com.fr.general.build;

import com.fr.workspace.base.WorkspaceAPI;

import java.util.List;

@WorkspaceAPI
public interface BuildInfoOperator {

    List<BuildInfo> getBuildInfos();

}
