package com.fr.stable.fun;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.web.Repository;

/**
 * 处理需要给前端JSON输出的内容。
 * 扩展plugin.xml中示例
 *   <extra-base>
 *       <JsonOutputHandlerProvider class="com.fr.plugin.mockjson.MockJsonProvider"/>
 *   </extra-base>
 *
 */
public interface JsonOutputHandlerProvider extends Mutable {

    /**
     * Mark string, also the element name used under extra-base in plugin.xml as shown above. Each
     * accept overload gates its matching transform method, so returning false leaves that JSON as
     * it is. The transform methods return nothing, so they must change the given object or array
     * in place.
     */
    String MARK_STRING = "JsonOutputHandlerProvider";

    int CURRENT_LEVEL = 1;

    /**
     * 是否要处理该json对象
     *
     * @param json       当前输出的json对象
     * @param repository 仓库
     * @return 如果是true，会对该json对象进一步操作
     */
    boolean accept(JSONObject json, Repository repository);

    /**
     * 是否要处理该jsonArray对象
     *
     * @param jsonArray  当前输出的json对象
     * @param repository 仓库
     * @return 如果是true，会对该json对象进一步操作
     */
    boolean accept(JSONArray jsonArray, Repository repository);

    /**
     * 任意操作
     *
     * @param json       当前输出的json对象
     * @param repository 仓库
     */
    void transformJsonObject(JSONObject json, Repository repository);


    /**
     * 任意操作
     *
     * @param jsonArray  当前输出的json对象
     * @param repository 仓库
     */
    void transformJsonArray(JSONArray jsonArray, Repository repository);

}
