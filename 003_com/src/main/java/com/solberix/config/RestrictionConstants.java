/*
 * Integer codes for the Restriction annotation's type and subType; NONE, 0, is the default of
 * both.
 */
package com.solberix.config;

public class RestrictionConstants {
	
	public static final int NONE = 0;
	
	public static final class Type {
		public static final int WHITELIST = 1;
	}
	
	/**
	 * The five subtype codes, 1 to 5, are distinct, so each value picks out exactly one restricted
	 * feature.
	 */
	public static final class SubType {
		
		
		// 数据监控将数据拉入Spark耗时不能大于多少分钟, 单位是分钟int
		public static final int SPIDER_ANALYSIS_TABLE_LOAD_DATA = 1;
		
		// 组件能添加的指标数目有限制
		public static final int REPORT_WIDGETS_NUM = 2;
		// 报表数据列能配置的新指标
		public static final int WIDGET_NEW_MEASURES_NUM = 3;
		// ETL编辑的时候行数有限制，授权同时给到预览以及编辑操作的使用
		public static final int  ETL_EDIT_SOURCE_ROW = 4;
		// 直连监控对表的复杂计算的步骤数限制, 单位是步骤数
		public static final int DIRECT_ANALYSIS_TABLE_COMPLEX_CALCULATION_STEPS_LIMIT = 5;
	}
}
