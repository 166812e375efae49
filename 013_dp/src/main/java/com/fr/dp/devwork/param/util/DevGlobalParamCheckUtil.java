/*
 * Validates a global parameter before it is stored. It checks that the name contains no parameter
 * reference, that no stored parameter with a different id has the same name, and that the content
 * passes a check chosen by type. checkGlobalParam loads all stored global parameters once and
 * passes that list to the duplicate check and, for DYNAMIC parameters, to the reference check.
 * Other types go to the parameter validity service. Each failed check throws a FineDPException
 * with CHECK_ERROR, so the first failure stops the remaining checks.
 */
package com.fr.dp.devwork.param.util;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.param.domain.dataobject.GlobalParamDO;
import com.fr.dp.devwork.param.error.GlobalParamErrorCode;
import com.fr.dp.devwork.work.application.services.impl.ParamValidityServiceImpl;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.services.GlobalParamService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

public class DevGlobalParamCheckUtil {

    /**
     * One validity service instance is shared by every call to checkGlobalParam.
     */
    private static final ParamValidityServiceImpl validityService = new ParamValidityServiceImpl();

    public static void checkGlobalParam(GlobalParamDO bean) {
        GlobalParamService service = DPServiceFactory.getService(GlobalParamService.class);
        // 获取所有全局参数列表
        List<GlobalParamBean> allGlobalParams = service.getAll();
        // Checks run in order (name, duplicate, content), so the error message reports the first
        // rule broken.
        checkName(bean.getName());
        checkDuplicate(bean, allGlobalParams);
        if ("DYNAMIC".equals(bean.getParamType())) {
            if (!checkDynamic(bean, allGlobalParams)) {
                throw FineDPException.asException(GlobalParamErrorCode.CHECK_ERROR, "invalid dynamic param content");
            }
        } else {
            if (!validityService.check(bean.toParamEntity()).isValid()) {
                throw FineDPException.asException(GlobalParamErrorCode.CHECK_ERROR, "invalid static param content");
            }
        }
    }

    private static void checkName(String name) {
        // A name is rejected if the parameter reference pattern finds a match anywhere in it, not
        // only when the whole name matches.
        if (StringUtils.PARAM_SYMBOL.matcher(name).find()) {
            throw FineDPException.asException(GlobalParamErrorCode.CHECK_ERROR, "invalid name");
        }
    }

    private static void checkDuplicate(GlobalParamDO bean, List<GlobalParamBean> allGlobalParams) {
        // An entry with the same id as the bean is skipped, so re-saving an existing parameter
        // under its unchanged name passes. Commons StringUtils.equals treats two nulls as equal,
        // so a null name clashes with any stored entry of another id whose name is also null.
        if (allGlobalParams.stream()
                .anyMatch(e ->
                        !com.fr.third.org.apache.commons.lang3.StringUtils.equals(bean.getId(), e.getId())
                                && com.fr.third.org.apache.commons.lang3.StringUtils.equals(bean.getName(), e.getName()))
        ) {
            throw FineDPException.asException(GlobalParamErrorCode.CHECK_ERROR, "duplicate global param");
        }
    }

    /**
     * Reference names that dynamic content may use even though no static global parameter has
     * them.
     */
    private static final Set<String> escapeParams = new HashSet<String>() {
        {
            add("cyctime");
            add("workname.opresult");
            add("workname.jobname.opresult");
        }
    };

    private static boolean checkDynamic(GlobalParamDO bean, List<GlobalParamBean> allGlobalParams) {
        // The whole bean is serialised to JSON, so references in any of its fields are collected,
        // not only in one content field.
        String content = JsonUtil.toJsonString(bean);
        Matcher matcher = StringUtils.PARAM_SYMBOL.matcher(content);
        Set<String> params = new HashSet<>();
        while (matcher.find()) {
            params.add(matcher.group(1));
        }
        Set<String> staticParams = allGlobalParams.stream()
                .filter(e -> !"DYNAMIC".equals(e.getParamType()))
                .map(GlobalParamBean::getName)
                .collect(Collectors.toSet());
        // A reference to another DYNAMIC parameter fails this check, because only non-DYNAMIC
        // names are accepted. Content with no references gives an empty set, and allMatch returns
        // true.
        return params.stream().allMatch(e -> escapeParams.contains(e) || staticParams.contains(e));
    }


}
