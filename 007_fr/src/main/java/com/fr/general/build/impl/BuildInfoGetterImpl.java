/*
 * Reads a JSON array manifest from a resource and turns each element into a BuildInfo, reading the
 * resource named by the element's Group entry as its content. For a manifest
 * [{"Jar":"a.jar","Group":"g.txt"}] the result is one BuildInfo with jar a.jar, groupFile g.txt
 * and groupBuild set to the text of g.txt.
 */
package com.fr.general.build.impl;

import com.fr.general.IOUtils;
import com.fr.general.build.BuildInfo;
import com.fr.general.build.BuildInfoGetter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildInfoGetterImpl implements BuildInfoGetter {

    private final String buildManifest;

    public BuildInfoGetterImpl(String buildManifest) {
        this.buildManifest = buildManifest;
    }

    @Override
    public List<BuildInfo> get() {
        String manifest = IOUtils.readResourceAsString(buildManifest);
        // An empty manifest string yields a new empty list instead of going on to parse.
        if (StringUtils.isEmpty(manifest)) {
            return new ArrayList<>();
        }

        JSONArray array;
        // Any parse failure, errors included, is caught and replaced by an empty array, so a
        // malformed manifest also ends with an empty list.
        try {
            array = new JSONArray(manifest);
        } catch (Throwable e) {
            array = new JSONArray();
        }

        int length = array.size();
        List<BuildInfo> buildInfos = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String jar = jsonObject.optString("Jar");


            String groupFile = jsonObject.optString("Group");

            // One extra resource read per element; the content is stored without further parsing.
            String groupBuild = IOUtils.readResourceAsString(groupFile);

            buildInfos.add(BuildInfo.builder().jar(jar).groupFile(groupFile).groupBuild(groupBuild).build());

        }
        return buildInfos;
    }
}
