package com.fr.update.base;

/**
 * 一个升级来源的位置, 在用到时才算出
 */
public interface UpdateSourcePath {

    /**
     * @return 工作目录下的相对路径, 没有时为 null
     */
    String lazyGet();
}
