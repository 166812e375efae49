package com.fr.config.activator;

import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.constant.BaseDBConstant;

/**
 * 把配置存储所用的实体登记到平台基础数据库，须排在 {@link BaseDBActivator} 所在模块树中
 */
public class ConfigEntityActivator extends Activator implements Prepare {

    @Override
    public void prepare() {
        addMutable(BaseDBConstant.BASE_ENTITY_KEY, Entity.class, ClassHelper.class, XmlEntity.class);
    }

    @Override
    public void start() {
        // the entities take effect when the platform database starts
    }

    @Override
    public void stop() {
        // the entities stay registered with the database context
    }
}
