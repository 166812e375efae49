/*
 * Builds relative storage paths for work files under dpworks, with one root folder per product
 * version, one folder per work id and one .dp file per work version. getFileFolderPath and
 * getAbsolutePath always resolve under the current version's root.
 */
package com.fr.dp.devwork.work.infrastructure.utils;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.work.infrastructure.DataDevConstants;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;

import java.io.File;

public class FilePathAdaptor {

	public static String getRootFileName(DPVersion version) {
		return "##-dp-" + version.getVersion();
	}

	public static String getEnvRootPathOfCurrentVersion() {
		return getEnvRootPathOfVersion(VersionManager.INSTANCE.getCurrentVersion());
	}

	public static String getEnvRootPathOfVersion(DPVersion version) {
		return "dpworks" + File.separator + getRootFileName(version);
	}

	public static String getFileFolderPath(String id) {
		return getEnvRootPathOfCurrentVersion() + File.separator + id;
	}

	public static String getAbsolutePath(String id, String workVersion) {
		// The requested version becomes the file name unless it matches the published version
		// name, ignoring case. In that case the node's last publish number replaces it: for id abc
		// with lastPublishVersion 3 this gives .../abc/3.dp. A missing node or a null publish
		// number keeps workVersion as the name.
		String publishVersion = workVersion;
		if (StringUtils.equalsIgnoreCase(workVersion, WorkVersion.PUBLISHED.getName())) {
			CatalogNodeService catalogNodeService = SpringContext.getBean("dataDevCatalogNodeService", CatalogNodeService.class);
			INode node = catalogNodeService.findNodeById(id);
			if (node != null) {
				Integer lastPublishVersion = node.getLastPublishVersion();
				publishVersion = lastPublishVersion == null ? workVersion : String.valueOf(lastPublishVersion);
			}
		}
		return getFileFolderPath(id) + File.separator + publishVersion + DataDevConstants.DP_SUFFIX;
	}
}
