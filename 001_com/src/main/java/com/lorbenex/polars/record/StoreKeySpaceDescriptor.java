/*
 * Defines the default key-space layout space, app, module, and two builders for it. SpaceBuilder
 * assembles the directory tree, by default directory-layer space and app directories with a string
 * module directory at the bottom, to which callers add their own subdirectories before build hands
 * the tree to SimpleStoreKeySpaceDescriptor. PathBuilder then walks that tree by values: either a
 * caller-given system prefix or the default space/app/module values, followed by the module-level
 * pairs in the order they were added. Both builders are mutable and return themselves for
 * chaining.
 */
package com.lorbenex.polars.record;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.DirectoryLayerDirectory;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpace;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpaceDirectory;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来构建对齐结构的
 * cosmos(String):
 *     key space最顶层为cosmos
 *           |
 * space(String):
 *     空间索引，表示不同场景下使用的空间，目前默认为:china_space_station
 *           |
 * app(String): String类型的，并不是Long类型的
 *     不同app的数据空间区分，一般使用app名称，默认为:polars
 *           |
 * module(String):
 *     每个app产品下的子业务，用于区分拥有不同的文件系统的各种模块
 *           |
 * {module-flush-path}
 *     内部业务自己定义得路径，每一个module自己定义自己的玩法
 */
public interface StoreKeySpaceDescriptor {
    /**
     * 默认，键空间层命名
     */
    String LAYER_0_NAME = "space";
    /**
     * Value used for the space level whenever PathBuilder takes the default prefix; no setter
     * changes it.
     */
    String LAYER_0_DEFAULT_VALUE = "china_space_station";
    String LAYER_1_NAME = "app";
    /**
     * PathBuilder starts its appId from the same literal "polars" rather than from this constant.
     */
    String LAYER_1_DEFAULT_VALUE = "polars";
    String LAYER_2_NAME = "module";
    /**
     * Name of the KeySpace root unless SpaceBuilder.setKeySpaceName replaces it.
     */
    String KEY_SPACE_DEFAULT_NAME = "cosmos";

    /**
     * 构造分组地存储空间结构
     *
     * @return
     */
    static SpaceBuilder newBuilder(){
        return new SpaceBuilder();
    }

    /**
     * 构建寻址结构
     *
     * @return
     */
    PathBuilder newPathBuilder();

    /**
     * 用于构建每一个存储的空间的构建器
     */
    class SpaceBuilder {
        private KeySpaceDirectory module;
        private KeySpaceDirectory systemDirectory;
        private KeySpaceDirectory app;
        private KeySpaceDirectory space;
        private String keySpaceName;

        public SpaceBuilder() {
            // Module is a plain STRING directory, while app and space use DirectoryLayerDirectory,
            // which maps string values to integers through FDB's directory layer.
            this.module = new KeySpaceDirectory(LAYER_2_NAME, KeySpaceDirectory.KeyType.STRING);
            this.app = new DirectoryLayerDirectory(LAYER_1_NAME);
            this.space = new DirectoryLayerDirectory(LAYER_0_NAME);
            this.keySpaceName = KEY_SPACE_DEFAULT_NAME;
        }

        /**
         * 设置keyspace的value值
         *
         * 不设置，默认是 KEY_SPACE_DEFAULT_NAME
         *
         * @param keySpaceName
         * @return
         */
        public SpaceBuilder setKeySpaceName(String keySpaceName){
            this.keySpaceName = keySpaceName;
            return this;
        }

        /**
         * 修改app的Directory
         *
         * 注意，该模块一般不用修改，用于特殊修改
         * @param app
         * @return
         */
        public SpaceBuilder setAppDirectory(KeySpaceDirectory app){
            // Replacing app after addModuleDirectory calls still works, since module is attached
            // to app only when build runs.
            this.app = app;
            return this;
        }

        /**
         * 修改keysapce中的space控件
         *
         * 注意，该模块一般不用修改，用于特殊修改
         *
         * @param space
         * @return
         */
        public SpaceBuilder setSpace(KeySpaceDirectory space){
            this.space = space;
            return this;
        }

        /**
         * 修改keysapce中的系统控件，目前系统控件下为space-app-module
         *
         * 注意，该模块一般不用修改，用于特殊修改
         *
         * @param systemDirectory
         * @return
         */
        public SpaceBuilder setSystemDirectory(KeySpaceDirectory systemDirectory){
            // Setting this changes build: app goes under the given directory instead of under
            // space, and the space directory is left out of the tree.
            this.systemDirectory = systemDirectory;
            return this;
        }

        /**
         * 添加业务控件，定义了module下的业务空间
         *
         * @param subdirectory
         * @return
         */
        public SpaceBuilder addModuleDirectory(KeySpaceDirectory subdirectory){
            // Subdirectories go straight under the module directory, so they sit below
            // space/app/module in the built tree and are reached by PathBuilder.addPathValue.
            this.module.addSubdirectory(subdirectory);
            return this;
        }

        /**
         * 构建一个存储空间寻址控制器
         *
         * @return
         */
        public StoreKeySpaceDescriptor build(){
            // 如果没有指定系统控件，就用默认的系统控件
            if (this.systemDirectory == null){
                // In the default case module is hung under app and app under space;
                // addSubdirectory returns the directory it was called on, so systemDirectory ends
                // up as the space directory.
                this.app.addSubdirectory(
                                Preconditions.checkNotNull(this.module,"Building the space need to set the module please")
                            );
            this.systemDirectory = this.space.addSubdirectory(app);
            } else {
                // 如果存在默认的，则把默认的搞进去
                this.systemDirectory.addSubdirectory(this.app);
            }
            // After one call systemDirectory is set, so a second build takes the other branch and
            // adds app to it again.
            return new SimpleStoreKeySpaceDescriptor(this.keySpaceName, this.systemDirectory,this.module);
        }
    }

    class PathBuilder{
        private final KeySpace space;
        /**
         * Read only for the default prefix; ignored once setSystem has supplied a system prefix.
         */
        private String appId = "polars";
        private String moduleName;
        /**
         * Module-level pairs appended after the prefix in insertion order; remove and
         * clearModuleValues edit only this list.
         */
        private List<Pair<String, Object>> values;
        /**
         * Null until setSystem; once set, it replaces the whole space/app/module prefix.
         */
        private List<Pair<String, Object>> systemValues;

        public PathBuilder(KeySpace space) {
            this.values = new ArrayList<>();
            this.space = space;
        }

        /**
         * 模块名设置，构成module层的键
         *
         * @param name 模块名，唯一标识
         * @return 返回构造树
         */
        public PathBuilder setModuleUniqueName(final String name){
            this.moduleName = name;
            return this;
        }

        /**
         * 设置系统系统的键值对值
         *
         * 这里如果不设置，则使用默认的存储空间路径结构
         *
         * @param systemValues
         * @return
         */
        public PathBuilder setSystem(List<Pair<String,Object>> systemValues ){
            // An empty list is rejected because build reads its first pair to start the path; a
            // null list fails on the isEmpty call.
            Preconditions.checkArgument(!systemValues.isEmpty(),"The system values can't be empty");
            this.systemValues = systemValues;
            return this;
        }

        public PathBuilder setAppUniqueName(final String name){
            this.appId = name;
            return this;
        }

        /**
         * 给应用添加路径
         *
         * @param dirName
         * @param value
         * @return
         */
        public PathBuilder addPathValue(String dirName,Object value){
            // Pairs are not checked here; a name not found under the module directory surfaces
            // only when build adds it to the path.
            this.values.add(Pair.create(dirName,value));
            return this;
        }

        /**
         * 删除最后添加的路径值
         *
         * @return
         */
        public PathBuilder remove(){
            // Removing from an empty list does nothing rather than failing.
            if (!this.values.isEmpty()){
                this.values.remove(this.values.size() - 1);
            }
            return this;
        }

        /**
         * 复制树逐个
         *
         * @return
         */
        public PathBuilder copy(){
            final PathBuilder pathBuilder = new PathBuilder(this.space);
            // The module pairs get a new list so the copy can add or remove on its own; the
            // systemValues list is shared by reference.
            pathBuilder.values.addAll(this.values);
            pathBuilder.systemValues = this.systemValues;
            pathBuilder.moduleName = this.moduleName;
            pathBuilder.appId = this.appId;
            return pathBuilder;
        }

        /**
         * 清除掉所有module下地值
         *
         * @return
         */
        public PathBuilder clearModuleValues(){
            this.values.clear();
            return this;
        }
        public KeySpacePath build(){
            KeySpacePath path;
            // E.g. with no system prefix, app "polars", module "m" and one pair ("t",1) this
            // yields
            // space.path("space","china_space_station").add("app","polars").add("module","m").add("t",1).
            if (this.systemValues != null){
                Pair<String,Object> pair = this.systemValues.get(0);
                path = space.path(pair.getKey(),pair.getValue());
                for (int i = 1; i < this.systemValues.size(); i++) {
                    pair = this.systemValues.get(i);
                    path = path.add(pair.getKey(),pair.getValue());
                }
            } else {
                // The module value is used as it stands, so it is null here if setModuleUniqueName
                // was never called.
                path = this.space.path(StoreKeySpaceDescriptor.LAYER_0_NAME,StoreKeySpaceDescriptor.LAYER_0_DEFAULT_VALUE)
                        .add(StoreKeySpaceDescriptor.LAYER_1_NAME, this.appId)
                        .add(StoreKeySpaceDescriptor.LAYER_2_NAME, this.moduleName);
            }
            for (int i = 0; i < this.values.size(); i++) {
                final Pair<String, Object> stringObjectPair = this.values.get(i);
                path = path.add(stringObjectPair.getKey(),stringObjectPair.getValue());
            }
            return path;
        }
    }
}
