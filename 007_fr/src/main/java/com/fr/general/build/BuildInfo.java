/*
 * Serializable holder for one build record: a jar name, the group file it belongs to, and that
 * group file's content. Instances come from the no-argument constructor plus setters, from the
 * two-argument constructor, which leaves groupBuild null, or from BuildInfoBuilder, which collects
 * all three values and copies them in through the setters.
 */
package com.fr.general.build;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class BuildInfo implements Serializable {

    /**
     * Fixed so that serialized forms stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -7508080740051438730L;

    /**
     * 此次打包产生的jar名称
     */
    private String jar;

    /**
     * 此次jar包对应的一组builds所在的group文件
     */
    private String groupFile;

    /**
     * group文件中的内容
     */
    private String groupBuild;

    public BuildInfo() {
    }

    public BuildInfo(String jar, String groupFile) {
        this.jar = jar;
        this.groupFile = groupFile;
    }

    public String getJar() {
        return jar;
    }

    public void setJar(String jar) {
        this.jar = jar;
    }

    public String getGroupFile() {
        return groupFile;
    }

    public void setGroupFile(String groupFile) {
        this.groupFile = groupFile;
    }

    /**
     * Null unless set, and the two-argument constructor never sets it, so callers must handle
     * null.
     */
    @Nullable
    public String getGroupBuild() {
        return groupBuild;
    }

    public void setGroupBuild(String groupBuild) {
        this.groupBuild = groupBuild;
    }

    public static BuildInfoBuilder builder() {
        return new BuildInfoBuilder();
    }

    public static final class BuildInfoBuilder {
        private String jar;
        private String groupFile;
        private String groupBuild;

        /**
         * Private, so a builder can only be obtained through BuildInfo.builder().
         */
        private BuildInfoBuilder() {
        }

        public BuildInfoBuilder jar(String jar) {
            this.jar = jar;
            return this;
        }

        public BuildInfoBuilder groupFile(String groupFile) {
            this.groupFile = groupFile;
            return this;
        }

        public BuildInfoBuilder groupBuild(String groupBuild) {
            this.groupBuild = groupBuild;
            return this;
        }

        /**
         * Each call creates a new BuildInfo, so one builder can yield several separate instances
         * holding the same values.
         */
        public BuildInfo build() {
            BuildInfo buildInfo = new BuildInfo();
            buildInfo.setJar(jar);
            buildInfo.setGroupFile(groupFile);
            buildInfo.setGroupBuild(groupBuild);
            return buildInfo;
        }
    }

}
