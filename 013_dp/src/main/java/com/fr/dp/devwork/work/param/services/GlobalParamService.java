/*
 * Declares saving a global parameter bean under an id, listing all beans and deleting one by id.
 */
package com.fr.dp.devwork.work.param.services;

import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;

import java.util.List;

public interface GlobalParamService {

    GlobalParamBean save(String id, GlobalParamBean bean);

    List<GlobalParamBean> getAll();

    void delete(String id);
}
