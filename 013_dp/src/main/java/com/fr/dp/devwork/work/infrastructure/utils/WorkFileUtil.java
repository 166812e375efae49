/*
 * Builds display paths for works. Each path is prefixed with the localized text for the
 * Dec-Plugin_Prep_Task_List key and joined with the platform separator.
 */
package com.fr.dp.devwork.work.infrastructure.utils;

import com.fr.dp.devwork.work.infrastructure.DataDevConstants;
import com.fr.locale.InterProviderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkFileUtil {
	public static String getShownName(String envPath) {
		try {
			String taskListString = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Task_List");
			String withTaskList = taskListString + File.separator + envPath;
			// With envPath a/b.dp the result is <text>/a/b; any other path is returned with only
			// the prefix added. Any exception, such as one from a null envPath, returns envPath
			// unchanged.
			if (!envPath.endsWith(DataDevConstants.DP_SUFFIX)) {
				return withTaskList;
			} else {
				return withTaskList.substring(0, withTaskList.lastIndexOf("."));
			}
		} catch (Exception e) {
			return envPath;
		}
	}

	public static String getAbsoluteFileNamePath(String name, List<String> envPath) {
		String taskListString = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Task_List");
		List<String> pathList = new ArrayList<>();
		pathList.add(taskListString);
		pathList.addAll(envPath);
		// For name x and segments [a, b] this gives <text>/a/b/x.dp. getAbsoluteFilePath builds
		// the same path without the file name.
		pathList.add(name + DataDevConstants.DP_SUFFIX);
		return String.join(File.separator, pathList);
	}

	public static String getAbsoluteFilePath(List<String> envPath) {
		String taskListString = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Task_List");
		List<String> pathList = new ArrayList<>();
		pathList.add(taskListString);
		pathList.addAll(envPath);
		return String.join(File.separator, pathList);
	}

	private static String getRegex() {
		return "\\" + File.separator + "dpworks";
	}

}
