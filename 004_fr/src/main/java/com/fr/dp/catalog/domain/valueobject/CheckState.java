/*
 * Outcomes of a node check; NodeDetail substitutes UNKNOWN when no state is stored.
 */
package com.fr.dp.catalog.domain.valueobject;

public enum  CheckState {
   SUCCESS,
   FAILED,
   UNKNOWN // 服务检查未启动时初始状态
}
