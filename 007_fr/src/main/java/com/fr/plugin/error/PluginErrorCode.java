/*
 * Lists the plugin failure reasons, each pairing a fixed numeric code with the key of a localized
 * message. getCode and toString both expose the number, while getLocaleKey and getDescription both
 * return the key itself rather than translated text. The numbers are not contiguous: 4, 7 to 12
 * and 23 are unused, so a code cannot be taken from ordinal() or used as an array index.
 */
package com.fr.plugin.error;

public enum  PluginErrorCode  implements PluginBaseErrorCode {

    None(0, "Fine-Core_Plugin_Error_None"),

    /**
     * BeyondSystem and BelowSystem share their names with the VersionIntervalType results of
     * version checks, and PluginErrorRemindHandler builds its reminder text from just these two
     * codes.
     */
    BeyondSystem(1, "Fine-Core_Plugin_Error_BeyondSystem"),

    BelowSystem(2, "Fine-Core_Plugin_Error_BelowSystem"),

    ResourceConflict(3, "Fine-Core_Plugin_Error_ResourceConflict"),

    ReadXmlError(5, "Fine-Core_Plugin_Error_ReadXmlError"),

    FindNoPlugin(6, "Fine-Core_Plugin_Error_FindNoPlugin"),

    InitInstanceError(13, "Fine-Core_Plugin_Error_InitInstanceError"),

    DependenceServiceNotStarted(14, "Fine-Core_Plugin_Error_DependenceServiceNotStarted"),

    InvalidBBSCode(15, "Fine-Core_Plugin_Error_InvalidBBSCode"),

    NetworkAnomaly(16, "Fine-Core_Plugin_Error_NetworkAnomaly"),

    NoInstallPackageFound(17, "Fine-Core_Plugin_Error_NoInstallPackageFound"),

    PluginAlreadyForbidden(18, "Fine-Core_Plugin_Error_PluginAlreadyForBidden"),

    PluginAlreadyEnabled(19, "Fine-Core_Plugin_Error_PluginAlreadyEnabled"),

    PluginRunningError(20, "Fine-Core_Plugin_Error_PluginRunningError"),

    InvalidInstallZip(21, "Fine-Core_Plugin_Error_InvalidInstallZip"),

    DownloadDependFileFailed(22, "Fine-Core_Plugin_Error_DownloadDependFileFailed"),

    InnerError(24, "Fine-Core_Plugin_Error_InnerError"),

    LockOfDependenceFile(25, "Fine-Core_Plugin_Error_LockOfDependenceFile"),

    RemoteServiceNotStarted(26, "Fine-Core_Plugin_Error_RemoteServiceNotStarted"),

    NeedDealWithPluginDependency(27, "Fine-Core_Plugin_Error_NeedDealWithPluginDependency"),

    UnzipFileError(28, "Fine-Core_Plugin_Error_UnzipFileError"),

    CycleDependencyFound(29, "Fine-Core_Plugin_Error_CycleDependencyFound"),

    NeedUninstallDependingPluginFirst(30, "Fine-Core_Plugin_Error_NeedUninstallDependingPluginFirst"),

    UpdateParameterError(31, "Fine-Core_Plugin_Error_UpdateParameterError"),

    WrongPluginMarker(32, "Fine-Core_Plugin_Error_WrongPluginMarker"),

    OperationNotSupport(33, "Fine-Core_Plugin_Error_OperationNotSupport"),

    NotPluginInstallPackage(34, "Fine-Core_Plugin_Error_NotPluginInstallPackage"),

    NoPluginToUpdate(35, "Fine-Core_Plugin_Error_NoPluginToUpdate"),

    HasNewerPluginWhenUpdate(36, "Fine-Core_Plugin_Error_HasNewerPluginWhenUpdate"),

    HasLowerPluginWhenInstall(37, "Fine-Core_Plugin_Error_HasLowerPluginWhenInstall"),

    HasHigherPluginWhenInstall(38, "Fine-Core_Plugin_Error_HasHigherPluginWhenInstall"),

    PluginAlreadyRunning(39, "Fine-Core_Plugin_Error_PluginAlreadyRunning"),

    InvalidLevel(40, "Fine-Core_Plugin_Error_InvalidLevel"),

    UnexpectedError(41, "Fine-Core_Plugin_Error_UnexpectedError"),

    PluginAlreadyInstalled(42, "Fine-Core_Plugin_Error_PluginAlreadyInstalled"),

    InvalidPluginFolder(43, "Fine-Core_Plugin_Error_InvalidPluginFolder"),

    CopyLicenseFileFailed(44, "Fine-Core_Plugin_Error_CopyLicenseFileFailed"),

    PreTaskRunFailed(45, "Fine-Core_Plugin_Error_PreTaskRunFailed"),

    InitClassesError(46, "Fine-Core_Plugin_Error_InitClassesError"),

    AuthenticationFailed(47, "Fine-Core_Plugin_Error_AuthenticationFailed"),

    JustConvertToNewStructure(48, "Fine-Core_Plugin_Error_JustConvertToNewStructure"),

    LockOfFunctionRecorder(49, "Fine-Core_Plugin_Error_LockOfFunctionRecorder"),

    EnvNotSupport(50, "Fine-Core_Plugin_Error_EnvNotSupport"),

    MultiLicenseEntry(51, "Fine-Core_Plugin_Error_MultiLicenseEntry"),

    PluginNotInstalled(52, "Fine-Core_Plugin_Error_PluginNotInstalled"),

    NeedRunDependingPluginFirst(53, "Fine-Core_Plugin_Error_NeedRunDependingPluginFirst"),

    FrozenState(54, "Fine-Core_Plugin_Error_FrozenState"),

    BackupDirDeleteFailed(55, "Fine-Core_Plugin_Error_BackupDirDeleteFailed"),

    PluginAlreadyStopped(56, "Fine-Core_Plugin_Error_PluginAlreadyStopped"),

    InstallPackageValidateFailed(57, "Fine-Core_Plugin_Error_InstallPackageValidateFailed"),

    /**
     * PluginErrorRemindHandler filters collected plugins by this code to list those that failed
     * embed validation.
     */
    PluginInvalidateForEmbed(58, "Fine-Core_Plugin_Error_PluginInvalidateForEmbed"),

    /**
     * These two keys use an APP-based form that differs from the constant names, so a key cannot
     * be derived from its constant.
     */
    AppNotSupport(59, "Fine-Core_Plugin_Error_APP_Mismatch"),

    AppNameEmpty(60, "Fine-Core_Plugin_Error_APP_Name_Empty");

    /**
     * Number reported by getCode and toString; it is fixed per constant and independent of
     * ordinal().
     */
    private final int errorCode;
    /**
     * Localization key returned unchanged by both getLocaleKey and getDescription.
     */
    private final String localeKey;


    PluginErrorCode(int errorCode, String localeKey) {
        this.errorCode = errorCode;
        this.localeKey = localeKey;
    }

    /**
     * 获取错误码
     * @return int
     */
    @Override
    public int getCode() {
        return this.errorCode;
    }

    /**
     * 获取错误描述的国际化键
     * @return String
     */
    @Override
    public String getLocaleKey() {
        return this.localeKey;
    }

    @Override
    public String toString() {
        // Printing a constant gives its number, e.g. BelowSystem prints as "2"; name() still
        // returns the constant name.
        return String.valueOf(this.errorCode);
    }

    @Override
    public String getDescription() {
        // Returns the key itself; turning it into readable text is left to the caller.
        return getLocaleKey();
    }
}
