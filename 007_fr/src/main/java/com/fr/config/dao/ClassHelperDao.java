package com.fr.config.dao;

import com.fr.config.entity.ClassHelper;

/**
 * {@link ClassHelper} 的存取
 */
public interface ClassHelperDao extends ConfigDao<ClassHelper> {
}
