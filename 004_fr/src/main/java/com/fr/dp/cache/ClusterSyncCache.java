/*
 * Stores a string map as one JSON file at a fixed path, read and written through ResourceIOUtils.
 * Every operation reads and parses the whole file, changes the parsed map, then writes the whole
 * map back, so nothing is kept in memory between calls. When no file exists, reading first creates
 * one that holds an empty map.
 */
package com.fr.dp.cache;

import com.fr.dp.log.DPLogger;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClusterSyncCache implements DPCache<String> {
    private final String path;

    public ClusterSyncCache(String path) {
        this.path = path;
    }

    @Override
    public void save(String key, String value) {
        // getResource returns null only when reading or parsing fails. The save then writes a new
        // map that holds only this key, but only when no file exists at path.
        MapEntity mapEntity = getResource();
        if (mapEntity != null) {
            mapEntity.getEntity().put(key, value);
            ResourceIOUtils.write(path, JSON.toJSONBytes(mapEntity));
        } else if (isResourceMissing()) {
            MapEntity saveMap = new MapEntity();
            saveMap.getEntity().put(key, value);
            ResourceIOUtils.write(path, JSON.toJSONBytes(saveMap));
        }

    }

    @Override
    public String get(String key) {
        // Returns an empty string when the file can't be read or parsed; a readable map without
        // the key returns null.
        MapEntity mapEntity = getResource();
        if (mapEntity != null && mapEntity.getEntity() != null) {
            return mapEntity.getEntity().get(key);
        }
        return "";
    }

    @Override
    public void update(String key, String value) {
        save(key, value);
    }

    @Override
    public void delete(String key) {
        // If the file can't be read, nothing is written, so the stored map is left as it was.
        MapEntity mapEntity = getResource();
        if (mapEntity != null) {
            mapEntity.getEntity().remove(key);
            ResourceIOUtils.write(path, JSON.toJSONBytes(mapEntity));
        }
    }

    @Override
    public List<String> getAll() {
        MapEntity mapEntity = getResource();
        if (mapEntity != null) {
            return new ArrayList<>(mapEntity.getEntity().values());
        }
        return Collections.emptyList();
    }


    /**
     * True only when the read yields no stream; a read error gives false, so save won't overwrite
     * a file that exists but failed to parse.
     */
    private boolean isResourceMissing() {
        try (InputStream in = ResourceIOUtils.read(path)) {
            return null == in;
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Creates the file with an empty map when it is missing, then reads it again, so a first get
     * or save on a new path works; returns null on any read or parse error.
     */
    private MapEntity getResource() {
        InputStream inputStream;
        try {
            inputStream = ResourceIOUtils.read(path);
            if (null == inputStream) {
                MapEntity mapEntity = new MapEntity();
                ResourceIOUtils.write(path, JSON.toJSONBytes(mapEntity));
                inputStream = ResourceIOUtils.read(path);
            }
            return null == inputStream ? null : JSON.parseObject(inputStream, MapEntity.class);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void deleteAll() {
        MapEntity mapEntity = getResource();
        if (mapEntity != null) {
            mapEntity.getEntity().clear();
            ResourceIOUtils.write(path, JSON.toJSONBytes(mapEntity));
        }

    }
}
