/*
 * Enumerates the license fields, each bound to the upper-case key it is stored under. toString
 * returns that key instead of the constant name, so MaxNum prints as "MAX_NUMBER".
 */
package com.fr.regist;

import com.fr.stable.StringUtils;

public enum LicenseItem {
    Version("VERSION"), //"Version"
    MACAddress("MACADDRESS"), //"MACAddress"
    LockSerial("SERIALNUMBER"),//"LockSerial"
    RegtoolSerial("REGTOOL_SERIAL"),//"RegtoolSerial"
    MaxNum("MAX_NUMBER"),//"MaxNum"
    DealLine("DEADLINE"), //"DealLine"
    ListenPort("LISTEN_PORT"),//"ListenPort"
    AppName("APPNAME"), //"AppName"
    AppContent("APPCONTENT"), //"AppContent"
    UUID("UUID"), //"UUID"
    FSUser("FS_USER"),
    MobileFSUser("MOBILE_FS_USER"),
    ProjectName("PROJECTNAME"),//"ProjectName"
    CompanyName("COMPANYNAME"),//"CompanyName"
    Concurrency("CONCURRENCY"),//并发"Concurrency"
    Function("FUNCTION"),//功能"Function"
    Plugin("PLUGIN"),//插件使用"Plugin"
    EncodeKey("KEY"),//"key"
    ReportletCounts("REPORTLETSCOUNT"),//"reportletsCount"
    MutiConnection("MUTICONNECTION"),//"muticonnections"
    Official("OFFICIAL"), //"Official"
    Type("TYPE"), //"Type"
    LastTime("LASTTIME"), //"LastTime"
    SessionID("SESSIONID"), //"SessionID"
    MaxNode("MAX_NODE"),//"MaxNumber"
    REVISION("REVISION"),//"Revision 版本细节"
    DataBaseType("DATABASE_TYPE"),//数据库类型
    REGION("REGION"), //"Region"，
    CreateTime("CREATE_TIME"),
    EndUser("END_USER"),//"END_USER"
    ;

    /**
     * Set once in the constructor and never reassigned.
     */
    private String key;

    LicenseItem(String key) {
        // The assert runs only with assertions enabled, so a blank key passes silently otherwise.
        assert StringUtils.isNotBlank(key);
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public String toString() {
        // Because of this override, valueOf does not round-trip through toString:
        // LicenseItem.valueOf("MAX_NUMBER") throws IllegalArgumentException, while name() gives
        // "MaxNum".
        return getKey();
    }
}
