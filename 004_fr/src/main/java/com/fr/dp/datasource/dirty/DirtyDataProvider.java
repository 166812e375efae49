/*
 * Maps a Throwable to a DirtyDataErrorBean. A FineDPException carrying the connection-creation
 * error code becomes TARGET_DATASOURCE_ERROR, and anything else, including FineDPExceptions with
 * other codes, becomes OTHER.
 */
package com.fr.dp.datasource.dirty;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;

/**
 * @program: com.fr.dp.datasource.dirty
 * @description: 脏数据信息提供者，例如自定义的异常信息可以在这里提供
 **/
public interface DirtyDataProvider {

	default DirtyDataErrorBean getErrorType(Throwable e) {
		if (e instanceof FineDPException) {
			FineDPException fineDPException = (FineDPException) e;
			// 连接创建失败时返回目标数据源不可用异常信息
			if (fineDPException.getErrorCode() == DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE) {
				return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_DATASOURCE_ERROR, e);
			}
		}
		return DirtyDataErrorBean.getOtherError(e);
	}
}
