/*
 * Holds the SMS template codes and the localized detail suffix shared by both work-failure
 * notices; the suffix is looked up once, at class initialisation.
 */
package com.fr.dp.devwork.work.builder.utils;

import com.fr.locale.InterProviderFactory;

/**
 *@Description: 作业执行结果通知常量释义
 **/
public class WorkResultNotifyConstants {

    protected static final String SMS_TEMPLATE_ID = "1230";
    protected static final String SMS_TEMPLATE_ID_DETAIL = "1261";
    protected static final int SMS_MESSAGE_MAX_LENGTH = 100;
    protected static final String WORK_FAIL_SUFFIX = InterProviderFactory.getProvider()
            .getLocText("FDL_DataDev_Notify_Fail_Detail_Content_Tail");
}
