/*
 * Base for loop-container iteration algorithms. Each subclass is identified by id and computes,
 * from the container's job info map, how many times the container runs, returning that count as a
 * String.
 */
package com.fr.plugin.dp.component.loop.container;

import com.fr.common.annotations.Open;
import com.fr.dp.devwork.work.component.api.LoopContainerCheckerProvider;
import com.fr.stable.fun.mark.API;

import java.util.Map;

/**
 * <br>循环容器迭代次数的检查算法</br>
 */
@API(
        level = 1
)
@Open
public abstract class AbstractLoopContainerIterationCheckerProvider implements LoopContainerCheckerProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {
        // The mark is the concrete subclass's class name, not this base class's name.
        return this.getClass().getName();
    }



    /**
     * <br> 当前算法的id</br>
     *
     * @return 算法id
     */
    public abstract String id();

    /**
     * <br>根据配置中的信息，以及当前容器选择的算法id得到运行的次数。</br>
     * @param jobInfo  集合中包含当前容器中配置的控件
     * @return 返回当前容器运行的次数
     */
    public abstract String checkIteration(Map<String, Object> jobInfo);
}
