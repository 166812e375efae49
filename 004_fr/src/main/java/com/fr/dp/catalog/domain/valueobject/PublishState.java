/*
 * Publication states of a node; NodeDetail treats a missing state as DEVELOPMENT.
 */
package com.fr.dp.catalog.domain.valueobject;

public enum PublishState {
   DEVELOPMENT, // 开发中
   UPDATED, // 更新待发布
   PUBLISHED; // 已发布

   public boolean isDevelopment() {
       return DEVELOPMENT == this;
   }
}
