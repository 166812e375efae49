/*
 * Shows how a module reports its resource use: collect builds fixed beans, each with an id, a
 * module name, a size and a type, and returns them as one list.
 */
package com.solberix.collector.resource;

import com.solberix.collector.BIResource;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class DemoResource implements BIResource {
    /**
     * 新建模块时，只需添加实现 BIResource 接口即可
     *
     * @return 当前数据的资源占用情况
     */
    @Override
    public List<BIResourceBean> collect() {
        // 填写当前模块的标识，以及名称
        BIResourceBean demoBean1 = new BIResourceBean("demo_id1", "this_is_a_demo", 1024.0, "type1");
        BIResourceBean demoBean2 = new BIResourceBean("demo_id2", "this_is_a_demo", 2048.0, "type2");
        return CollectionUtils.list(demoBean1, demoBean2);
    }
}
