package com.fr.db.fun;

import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.dao.DAOProvider;

/**
 * 插件使用平台数据库的接口: 登记自己的表和 DAO, 数据库可用时拿到访问器
 */
public interface DBAccessProvider {

    int CURRENT_LEVEL = 1;

    /**
     * @return 插件的 DAO, 可以为 null
     */
    DAOProvider[] registerDAO();

    /**
     * 数据库可用时调用
     *
     * @param accessor 数据库访问器
     */
    void onDBAvailable(DBAccessor accessor);
}
