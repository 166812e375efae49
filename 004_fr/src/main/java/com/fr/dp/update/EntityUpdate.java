package com.fr.dp.update;

import com.fr.dp.config.domain.entities.VersionEntity;
import com.fr.stable.Filter;
import com.fr.stable.db.session.DBSession;

/**
 * 用于实体类更新后的数据迁移
 * <p>
 * 步骤：
 * 1、更新实体类，并在getEntities()方法中加入更新后的实体类
 * 2、在migrateEntityDate()方法（数据迁移方法）中写入实体表的更新和数据迁移代码
 * 3、在version.properties文件中加入更新版本号
 */
public interface EntityUpdate extends Filter<VersionEntity> {

    /**
     * 在该方法中加入所有实体类，使之在更新后可以加入到session中
     */
    Class<?>[] getEntities();

    /**
     * 1、如果有数据库的更新操作，写到该方法中，没有更新操作则不用写
     * 2、不允许手动提交事务或执行建表以及DDL语句
     *
     * @param dbSession 数据库连接
     */
    void migrateEntityDate(DBSession dbSession);

}
