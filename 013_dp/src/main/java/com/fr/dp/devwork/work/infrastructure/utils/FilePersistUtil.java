/*
 * Reads and writes version-stamped YAML files through ResourceIOUtils. Writing converts an object
 * to a map via JSON and wraps it with the current product version. Reading loads the map, unwraps
 * it, upgrades data written by an older version, and converts the result to the requested class.
 * Other helpers delete, stat, write raw maps and prune old numbered versions.
 */
package com.fr.dp.devwork.work.infrastructure.utils;

import com.fr.dp.catalog.config.FDLVersionLimitConfig;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.work.domain.entities.DPFilePersistEntity;
import com.fr.dp.devwork.work.infrastructure.DataDevConstants;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.factory.YamlFactory;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.third.org.yaml.snakeyaml.Yaml;
import com.fr.third.org.yaml.snakeyaml.constructor.SafeConstructor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Read and writer used for configurations persist.
 */
public class FilePersistUtil {
	/**
	 * Read from path and parse it to class.
	 *
	 * @param envPath path to read
	 * @param clazz   class type of object to parse
	 * @param <T>     Type
	 * @return object
	 */
	public static <T> T readFromPath(String envPath, Class<T> clazz) throws IOException {
		Map<String, Object> persistMap = load(envPath);
		return parseMap(persistMap, clazz);
	}

	public static void remove(String path) {
		ResourceIOUtils.delete(path);
	}

	public static long lastModified(String path) {
		return ResourceIOUtils.lastModified(path);
	}

	public static <T> T parseMap(Map<String, Object> persistMap, Class<T> clazz) {
		// The JSON round trip turns the raw YAML map into the envelope type, splitting the stamped
		// version from the data map.
		DPFilePersistEntity fileEntity = JsonUtil.parseToObject(JsonUtil.toJsonString(persistMap), DPFilePersistEntity.class);
		String dpVersion = fileEntity.getDpVersion();
		Map<String, Object> dataMap = fileEntity.getObjectMap();
		DPVersion configVersion = DPVersion.fromVersion(dpVersion);
		// Only content written by an older version is upgraded; same-version content passes
		// straight through. The upgrade's return value is never read, so it affects the result
		// only through changes it makes to dataMap inside the WorkNodeGroup.
		if (VersionManager.INSTANCE.getCurrentVersion().isLater(configVersion)) {
			// Upgrade content written by an older version to the current one
			UpgradeHandler upgradeHandler = SpringContext.getBean("dataDevUpgradeHandler", UpgradeHandler.class);
			upgradeHandler.upgrade(configVersion, VersionManager.CURRENT_VERSION, new WorkNodeGroup(dataMap, WorkVersion.DEVELOPMENT.getName()));
		}
		return JsonUtil.parseToObject(JsonUtil.toJsonString(dataMap), clazz);
	}
	
	public static Map<String, Object> load(String envPath) throws IOException {
		try (InputStream inputStream = ResourceIOUtils.read(envPath)) {
			// SafeConstructor limits parsing to standard YAML types, so tags naming arbitrary Java
			// classes are rejected. The unchecked cast assumes the document's top level is a
			// mapping.
			Yaml yaml = new Yaml(new SafeConstructor());
			return (Map<String, Object>) yaml.load(inputStream);
		}
	}

	public static <T> void writeObjectToPath(String path, T persistAble) {
		String tmpPath = path + ".tmp";
		// Content goes to a .tmp sibling first. Only if that write succeeds is the old file
		// deleted and the temp file renamed over it, so a failed write leaves the existing file as
		// it was.
		if (ResourceIOUtils.tryWrite(tmpPath, getWriteContent(persistAble))) {
			if (ResourceIOUtils.exist(path)) {
				ResourceIOUtils.delete(path);
			}
			if (ResourceIOUtils.exist(tmpPath)) {
				ResourceIOUtils.renameTo(tmpPath, path);
			}
		}
	}

	public static void removeExpiredVersions(String folder) {
		// Keeps only the newest versions. Every entry except the development one is parsed as an
		// integer and sorted in descending order, and those past the configured limit are deleted.
		// With 1.dp to 5.dp plus the development file and a limit of 3, 2.dp and 1.dp are deleted.
		// A non-integer name other than the development one makes parseInt throw.
		String[] fineFileEntries = ResourceIOUtils.list(folder);
		Arrays.stream(fineFileEntries)
				.filter(e -> !StringUtils.equals(FilenameUtils.removeExtension(e), WorkVersion.DEVELOPMENT.getName()))
				.map(e -> Integer.parseInt(FilenameUtils.removeExtension(e)))
				.sorted((o1, o2) -> Integer.compare(o2, o1))
				.skip(FDLVersionLimitConfig.getInstance().getVersionLimit())
				.forEach(e -> ResourceIOUtils.delete(folder + File.separator + e + DataDevConstants.DP_SUFFIX));
	}

	private static <T> byte[] getWriteContent(T persistAble) {
		// The version stamped here is what parseMap later compares against the current version to
		// decide whether to upgrade.
		String version = VersionManager.INSTANCE.getCurrentVersion().getVersion();
		String jsonString = JsonUtil.toJsonString(persistAble);
		Map<String, Object> mapData = JsonUtil.toMap(jsonString);
		DPFilePersistEntity dpFilePersistEntity = new DPFilePersistEntity(
				version,
				mapData);
		StringWriter writer = new StringWriter();
		Yaml yaml = YamlFactory.createDefaultYaml();
		yaml.dump(dpFilePersistEntity.toPersistMap(), writer);
		return writer.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static void writeMapToPath(String path, Map<String, Object> map) {
		// Writes the map as given, with no version envelope and no temp-file swap, and ignores
		// tryWrite's result.
		StringWriter writer = new StringWriter();
		Yaml yaml = YamlFactory.createDefaultYaml();
		yaml.dump(map, writer);
		ResourceIOUtils.tryWrite(path, writer.toString().getBytes(StandardCharsets.UTF_8));
	}
}
