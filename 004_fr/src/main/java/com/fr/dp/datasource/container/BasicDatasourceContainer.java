/*
 * Keeps a process-wide set of registered datasource type codes, seeded with restapi, behind a
 * lazily created singleton; the static register, unregister and listing methods all act on that
 * one set.
 */
package com.fr.dp.datasource.container;

import com.fr.dp.datasource.constant.DSConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BasicDatasourceContainer {

    private final Set<String> dsSet = new HashSet<>();

    private BasicDatasourceContainer() {
        //除数据库之外，默认注册restapi类型
        dsSet.add(DSConstants.restapi);
    }

    private static class SingletonHolder {
        /**
         * The holder class delays building the instance until it is first touched.
         */
        private static final BasicDatasourceContainer INSTANCE = new BasicDatasourceContainer();
    }

    public static BasicDatasourceContainer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 注册数据源类型
     *
     * @param dsType 类型
     * @return 注册是否成功，若dsType已经存在，则返回false。
     */
    public static boolean register(String dsType) {
        return SingletonHolder.INSTANCE.dsSet.add(dsType);
    }

    /**
     * 解注册数据源类型
     *
     * @param dsType 数据库类型
     * @return 解注册是否成功，若dsType未存在，则认为解注册失败
     */
    public static boolean unregister(String dsType) {
        return SingletonHolder.INSTANCE.dsSet.remove(dsType);
    }

    /**
     * 返回所有注册的数据源类型
     *
     * @return list
     */
    public static List<String> getRegisterDsType() {
        // Returns a copy that callers may change freely; HashSet order means the list order is not
        // fixed.
        return new ArrayList<>(SingletonHolder.INSTANCE.dsSet);
    }

}
