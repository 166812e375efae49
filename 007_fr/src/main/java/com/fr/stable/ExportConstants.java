/*
 * Shared constants for export: type keys, cell adjustment factors, sheet naming values, and row
 * and column limits.
 */
package com.fr.stable;

public class ExportConstants {

	public static final String TYPE_ORIGINAL = "ori";
	
	public static final String TYPE_RESOLVESOMETHING = "rs";
	
	// 有些导出需要根据导出的数据对调整按钮所在的单元格进行一下调整.
	// 调整的系数
	public static final double AJUST_WIDTH = 34.742;
	public static final float AJUST_HEIGHT = 20.1f;
	
	/**
	 * Unlike the other values here, these four limits are not final, so any code can reassign them
	 * at runtime.
	 */
	public static int MAX_COLS = 256;//2003列数最大限制
	public static int MAX_ROWS = 65536;//2003行数最大限制
	public static int MAX_COLS_2007 = 16384;//2007列数最大限制
	public static int MAX_ROWS_2007 = 1048576;//2007行数最大限制
	// 表示不使用映射, 简单导出.
	public static final String TYPE_SIMPLE = "simple";
	public static final String TYPE_PAGE = "page";
	// 按分页分sheet
	public static final String TYPE_PAGETOSHETT = "sheet";
    //按照固定的已知的行数进行导出的分页
    public static final String TYPE_LARGEDATA_PAGE = "ldpage";
    //用于依次写一行的方式导出大数据
    public static final String TYPE_STREAM = "stream";

	
	public static final int MAX_SHEET_LENGTH = 30;
	public static final String SHEET_PREFIX = "Sheet";
	//超链锚点的最大列数和行数
	public static final int MAX_ANCHOR_COLS = 255;
	public static final int MAX_ANCHOR_ROWS = 65280;
}
