/*
 * Holds a cell's visual settings: format, font, background, four borders, alignment, text layout,
 * padding and spacing. Instances come from factory and derive methods, which copy every setting
 * but the changed ones and intern the result in a shared Guava cache, so equal settings share one
 * object. For web output, toJSONObject writes only non-default values under short keys, and
 * contentStyle2class and border2Class build space-separated CSS class strings, putting inline CSS
 * into maps for values no class covers. Static helpers paint a cell onto a Graphics2D as
 * background, content and border, turn values into text with valueToText, and resize the font for
 * the two adjust-font text styles. The cache is cleared on servlet stop and is also used by
 * readResolve.
 */
package com.fr.base;

import com.fr.base.background.ImageBackground;
import com.fr.common.annotations.Open;
import com.fr.data.DataBaseUtils;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.FArray;
import com.fr.general.FRFont;
import com.fr.general.GeneralUtils;
import com.fr.intelli.measure.MeasureObj;
import com.fr.intelli.measure.MeasuredEntry;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.PT;
import com.fr.stable.web.Repository;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.InvalidObjectException;
import java.io.Serializable;
import java.sql.Clob;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * 格子的Style。
 */
@Open
public class Style implements Serializable, Cloneable, MeasureObj {
	/**
	 * Scratch rectangle shared by every thread that calls paintBackground(g, style, w, h, alpha);
	 * it is only reset and read inside a synchronized block on itself, so concurrent painters
	 * cannot see each other's sizes.
	 */
	private static Rectangle2D tempRectangle2D = new Rectangle2D.Double(0.0d, 0.0d, 0.0d, 0.0d);

	/**
	 * 自动换行
	 */
	public static final int TEXTSTYLE_WRAPTEXT = 0;
	/**
	 * 单行显示
	 */
	public static final int TEXTSTYLE_SINGLELINE = 1;
	/**
	 * 单行调整字体
	 */
	public static final int TEXTSTYLE_SINGLELINEADJUSTFONT = 2;
	/**
	 * 多行调整字体
	 */
	public static final int TEXTSTYLE_MULTILINEADJUSTFONT = 3;
	/**
	 * 文本竖排,向下
	 */
	public static final int VERTICALTEXT = 1;
	/**
	 * 文本不竖排
	 */
	public static final int HORIZONTALTEXT = 0;
	/**
	 * 文本方向从左向右
	 */
	public static final int LEFT_TO_RIGHT = 1;
	/**
	 * 文本方向从右向左
	 */
	public static final int RIGHT_TO_LEFT = 0;

	public static final int PADDING_ARG = 27;
	/**
	 * Default left and right padding. It is also the value createSpacingAndPaddingConfig leaves
	 * out of the JSON, and the cut-off in contentStyle2class between a short padding class and an
	 * inline "padding-…: Npt" entry.
	 */
	public static final int DEFAULT_PADDING = 2;
	/**
	 * Weight of the original channel in brighter: each channel becomes 153 + 0.4 × channel, capped
	 * at 255.
	 */
	public static final double FACTORY_ALPHA = 0.4;

	/**
	 * Null style, place holder style.
	 */
	public static final Style NULL_STYLE = null;

	/**
	 * Default style.
	 */
	public static final Style DEFAULT_STYLE = new Style();

	public static final Style BORDER_STYLE = new Style();

	private static final long serialVersionUID = -1675056857456167839L;
	
	/**
	 * Upper bound for the font-growing loop in mulitiLineAdjustFont; the font is never enlarged
	 * past this point size.
	 */
	private static final int MAX_FONT_SIZE = 100;
	/**
	 * Font size for which font2Class emits neither a size class nor an inline font-size.
	 */
	private static final int N_SIZE = 9;

	/**
	 * Inclusive range of font sizes that font2Class writes as a size class; sizes outside it go
	 * into the CSS map as "font-size".
	 */
	private static final int MIN_SIZE = 8;
	private static final int MAX_SIZE = 26;
	/**
	 * Together with LINE_HEIGHT_FIX2 this scales line spacing by 4/3 in integer arithmetic:
	 * lineSpacing 3 adds 4 px, lineSpacing 2 adds 8/3 = 2 px.
	 */
	private static final int LINE_HEIGHT_FIX = 4;
	private static final int LINE_HEIGHT_FIX2 = 3;

	/**
	 * Limits for the interning cache: at most 2000 styles, each dropped 8 hours after its last
	 * access, with 8 concurrent update segments.
	 */
	private static final int DEFAULT_MAX_CACHE_SIZE = 2000;
	private static final int DEFAULT_CONCURRENCY_LEVEL = 8;
	private static final long DEFAULT_EXPIRE_HOURS = 8L;

	/**
	 * Built on the first call to getclsFontFamily and reused afterwards.
	 */
	private static Map clsFontFamily = null;
	/**
	 * Interning cache whose key and value are the same Style. get(style, () -> style) returns the
	 * equal style already stored, or stores and returns the candidate, so lookups rely on equals
	 * and hashCode agreeing for equal settings.
	 */
	private static final Cache<Style, Style> initializeStyle = CacheBuilder.newBuilder()
			.maximumSize(DEFAULT_MAX_CACHE_SIZE).expireAfterAccess(Duration.ofHours(DEFAULT_EXPIRE_HOURS)).concurrencyLevel(
					DEFAULT_CONCURRENCY_LEVEL).build();

	private Format format = null;
	private FRFont frFont = null;
	private Background background = null;
	/**
	 * Line-style codes per side. 0 means no border; the codes are mapped to JSON names in
	 * borderLine2String and to CSS classes in __border2Class.
	 */
	private byte border_top = 0;
	private byte border_left = 0;
	private byte border_bottom = 0;
	private byte border_right = 0;
	/**
	 * Black is treated as the default colour in several places: border2JSONObject omits it,
	 * border2Class uses a "cb" class instead of inline CSS, and getMeasureObj skips the shared
	 * constant.
	 */
	private Color border_top_color = Color.BLACK;
	private Color border_left_color = Color.BLACK;
	private Color border_bottom_color = Color.BLACK;
	private Color border_right_color = Color.BLACK;
	/**
	 * -1 is the default and is left out of the JSON. Content and equality go through
	 * BaseUtils.getAlignment4Horizontal rather than this raw value; 0 is centred and 4 is
	 * right-aligned there.
	 */
	private int horizontal_alignment = -1;
	/**
	 * 1 is top, 0 is centre and 3 is bottom, as used by contentStyle2class and
	 * _drawContentLineGroup.
	 */
	private int vertical_alignment = 0;
	private int textStyle = TEXTSTYLE_WRAPTEXT;  // 文本样式
	private int verticalText = HORIZONTALTEXT;  // 文本竖排
	private int textDirection = RIGHT_TO_LEFT;//水平阅读顺序
	/**
	 * Clockwise rotation. The private constructor narrows it through short, while the other
	 * numeric settings pass through byte.
	 */
	private int rotation = 0;  // 旋转方式
	/**
	 * Layout code handed to CoreGraphHelper.changeImageLayout4Draw. The default 1 is not written
	 * to the JSON.
	 */
	private byte imageLayout = 1;
	/**
	 * Left and right padding in points; contentStyle2class writes larger values as "Npt" and the
	 * painters use them as pixel offsets.
	 */
	private int paddingLeft = DEFAULT_PADDING;
	private int paddingRight = DEFAULT_PADDING;
	/**
	 * Spacing before, after and between lines, in points. They are stored as bytes and converted
	 * with PT.pt2pix when text is painted.
	 */
	private byte spacingBefore = 0;
	private byte spacingAfter = 0;
	private byte lineSpacing = 0;

	/**
	 * Class string computed once in the constructor. Building it also fills contentStyleCssMap
	 * with any inline CSS the classes cannot express.
	 */
	private String contentClsCss = "";
	private Map contentStyleCssMap = new HashMap();

	/**
	 * Border class string from border2Class; borderStyleCssMap collects the per-side colour CSS
	 * produced alongside it.
	 */
	private String borderClsCss = "";
	private Map borderStyleCssMap = new HashMap();

	/**
	 * Lazily computed hash, with -1 meaning not computed yet. A hash that really equals -1 is
	 * therefore recomputed on each call.
	 */
	private transient int hashCode = -1;

	static {
		// Registered once per class load so that every interned style is released when the servlet
		// context stops.
		ServletContext.addServletContextListener(new ServletContextAdapter() {

			@Override
			public void onServletStop() {
				initializeStyle.invalidateAll();
			}

		});
	}

	@Override
	public MeasuredEntry getMeasureObj() {
		// Reports the CSS strings and maps, plus non-default colours and the font, background and
		// format when present, so memory measurement can size this style.
		MeasuredEntry entry = new MeasuredEntry();

		entry.addObj4Measure(borderStyleCssMap);
		entry.addObj4Measure(borderClsCss);
		entry.addObj4Measure(contentStyleCssMap);
		entry.addObj4Measure(contentClsCss);
		//黑色为默认颜色,不算在内存里面
		if (border_left_color != Color.BLACK) {
			entry.addObj4Measure(border_left_color);
		}
		if (border_right_color != Color.BLACK) {
			entry.addObj4Measure(border_right_color);
		}
		if (border_top_color != Color.BLACK) {
			entry.addObj4Measure(border_top_color);
		}
		if (border_bottom_color != Color.BLACK) {
			entry.addObj4Measure(border_bottom_color);
		}
		if (background != null) {
			entry.addObj4Measure(background);
		}
		if (format != null) {
			entry.addObj4Measure(format);
		}
		if (frFont != null) {
			entry.addObj4Measure(frFont);
		}
		return entry;
	}

	/**
	 * Keeps the field defaults and takes the font from FRContext's default values. The class
	 * strings are built last because they read those fields.
	 */
	protected Style() {
		this.frFont = FRContext.getDefaultValues().getFRFont();
		contentClsCss = contentStyle2class(contentStyleCssMap);
		borderClsCss = border2Class(borderStyleCssMap);
	}

	/**
	 * Settings pass through narrowing casts. Alignments, text settings, image layout and spacings
	 * go through byte, so 200 would be stored as -56, and rotation goes through short.
	 */
	private Style(Background background1, Format format1, FRFont frFont1,
										 int top_border, Color top_b_c, int bottom_border, Color bottom_b_c,
										 int left_border, Color left_b_c, int right_border, Color right_b_c,
										 int horizontal_alignment1, int vertical_alignment1, int textStyle1, int verticalText1,
										 int textDirection1, int rotation1, int imageLayout1,
										 int paddingLeft1, int paddingRight1, int spacingBefore1, int spacingAfter1, int lineSpacing1) {
		this.background = background1;
		this.format = format1;
		this.frFont = frFont1;
		this.border_top = (byte) top_border;
		this.border_top_color = top_b_c;
		this.border_bottom = (byte) bottom_border;
		this.border_bottom_color = bottom_b_c;
		this.border_left = (byte) left_border;
		this.border_left_color = left_b_c;
		this.border_right = (byte) right_border;
		this.border_right_color = right_b_c;
		this.horizontal_alignment = (byte) horizontal_alignment1;
		this.vertical_alignment = (byte) vertical_alignment1;
		this.textStyle = (byte) textStyle1;
		this.verticalText = (byte) verticalText1;
		this.textDirection = (byte) textDirection1;
		this.rotation = (short) rotation1;
		this.imageLayout = (byte) imageLayout1;
		this.paddingLeft = paddingLeft1;
		this.paddingRight = paddingRight1;
		this.spacingBefore = (byte) spacingBefore1;
		this.spacingAfter = (byte) spacingAfter1;
		this.lineSpacing = (byte) lineSpacing1;
		// Runs after every field is assigned, because both class builders read the borders,
		// alignments, font and spacings set above.
		contentClsCss = contentStyle2class(contentStyleCssMap);
		borderClsCss = border2Class(borderStyleCssMap);
	}

	/**
	 * 记录FRFont字体family与css中的字体映射。
	 */
	private static Map getclsFontFamily() {
		// Maps font family names to short CSS class names. font2Class emits the class for known
		// families and inline font-family CSS for all others.
		if (clsFontFamily == null) {
			clsFontFamily = new HashMap() {
				{
					put("Arial Black", "fnab");
					put("Basic Sans SF", "fnbs");
					put("Book Antiqua", "fnba");
					put("Calibri", "fnci");
					put("Comic Sans MS", "fncs");
					put("Courier New", "fncn");
					put("Elementary SF", "fnes");
					put("Garamond", "fngd");
					put("Georgia", "fnga");
					put("Letter Gothic", "fnlg");
					put("Lucida Console", "fnlc");
					put("Marigold", "fnmd");
					put("MS Sans Serif", "fnms");
					put("MS Gothic", "fnmg");
					put("MS PGothic", "fnmpg");
					put("MS Mincho", "fnmm");
					put("MS P Mincho", "fnmpm");
					put("MingLiU", "fnml");
					put("SimHei", "fnsh");
					put("System", "fnsm");
					put("Tahoma", "fnta");
					put("Times New Roman", "fntn");
					put("Trebuchet MS", "fntms");
					put("Verdana", "fnva");
					put("SimSun", "fnss");
					put("Arial", "fnar");
					put("Microsoft YaHei", "fnyh");
					put("KaiTi", "fnkt");
				}
			};
		}
		return clsFontFamily;
	}

	/**
	 * 获取一个新风格，格式是入参的。
	 */
	public Style deriveFormat(Format format) {
		// Copies every setting but the format and returns the interned equal style, so repeated
		// derivations with the same format yield one shared object.
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * Starts from DEFAULT_STYLE, so every other setting is the default.
	 */
	public static Style getInstance(Format format) {
		return DEFAULT_STYLE.deriveFormat(format);
	}

	/**
	 * 获取一个新风格，字体是入参的。
	 */
	public Style deriveFRFont(FRFont frFont1) {
		// Same copy-and-intern path as deriveFormat, replacing only the font.
		return getInstance(background, format, frFont1,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * Builds a default-valued style and returns the cached equal one if present, so repeated calls
	 * share one instance while it stays cached.
	 */
	public static Style getInstance() {
		Style style = new Style();
		try {
			// The loader only returns the candidate, so the first equal style stored wins and
			// later candidates are discarded.
			return initializeStyle.get(style, () -> style);
		} catch (ExecutionException e) {
			// Reached only if the cache reports a loading failure; the candidate is then returned
			// without being interned.
			return style;
		}
	}

	/**
	 * Central factory behind every derive method except the image-background branch. It builds a
	 * candidate with the full argument list and swaps it for a cached equal style.
	 */
	private static Style getInstance(Background background, Format format, FRFont frFont,
																	int top_border, Color top_b_c, int bottom_border, Color bottom_b_c,
																	int left_border, Color left_b_c, int right_border, Color right_b_c,
																	int horizontal_alignment, int vertical_alignment, int textStyle, int verticalText,
																	int textDirection, int rotation, int imageLayout,
																	int paddingLeft, int paddingRight, int spacingBefore, int spacingAfter, int lineSpacing) {
		Style style = new Style(background, format, frFont,
				top_border, top_b_c, bottom_border, bottom_b_c,
				left_border, left_b_c, right_border, right_b_c,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
		try {
			return initializeStyle.get(style, () -> style);
		} catch (ExecutionException e) {
			return style;
		}
	}

	public static Style getInstance(FRFont frFont) {
		// A null font yields the plain default style, whose font comes from FRContext.
		if (frFont == null) {
			return getInstance();
		}
		return DEFAULT_STYLE.deriveFRFont(frFont);
	}

	/**
	 * 获取一个新风格，背景是入参的。
	 */
	public Style deriveBackground(Background background) {
		// Image backgrounds skip interning: each call builds a fresh Style that is never stored in
		// or looked up from the cache.
		if (background instanceof ImageBackground) {
			return new Style(background, format, frFont,
					border_top, border_top_color, border_bottom, border_bottom_color,
					border_left, border_left_color, border_right, border_right_color,
					horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
					paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
		}
		// Any other background, including null, goes through the cache like the other derive
		// methods.
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * Applies the background to DEFAULT_STYLE, so the image-background rule in deriveBackground
	 * applies here too.
	 */
	public static Style getInstance(Background background) {
		return DEFAULT_STYLE.deriveBackground(background);
	}

	/**
	 * Sets all four border line styles to 0 and the background to null, but keeps the existing
	 * border colours.
	 */
	public Style deriveBorderBackgroundNone() {
		return getInstance(null, format, frFont,
				0, border_top_color, 0, border_bottom_color,
				0, border_left_color, 0, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * Replaces all four sides' line styles and colours at once, leaving the other settings
	 * untouched.
	 */
	public Style deriveBorder(int top_border, Color top_b_c, int bottom_border, Color bottom_b_c,
																					int left_border, Color left_b_c, int right_border, Color right_b_c) {
		return getInstance(background, format, frFont,
				top_border, top_b_c, bottom_border, bottom_b_c,
				left_border, left_b_c, right_border, right_b_c,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格，上边框是入参的。
	 */
	public Style deriveBorderTop(int top_border, Color top_b_c) {
		return getInstance(background, format, frFont,
				top_border, top_b_c, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格，下边框是入参的。
	 */
	public Style deriveBorderBottom(int bottom_border, Color bottom_b_c) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, bottom_border, bottom_b_c,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格，左边框是入参的。
	 */
	public Style deriveBorderLeft(int left_border, Color left_b_c) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				left_border, left_b_c, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格，右边框是入参的。
	 */
	public Style deriveBorderRight(int right_border, Color right_b_c) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, right_border, right_b_c,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格。水平对齐方式是入参的。
	 */
	public Style deriveHorizontalAlignment(int align) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				align, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格。垂直对齐方式是入参的。
	 */
	public Style deriveVerticalAlignment(int align) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, align, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格，文本样式。
	 */
	public Style deriveTextStyle(int textStyle) {
		// The parameter shadows the field of the same name, so the argument, not this style's
		// value, reaches getInstance.
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格，文本方向。
	 */
	public Style deriveTextDirection(int textDirection) {
		// As in deriveTextStyle, the parameter shadows the field, so the new direction is what
		// gets stored.
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格，文本竖排。
	 */
	public Style deriveVerticalText(int verticalText) {
		// The parameter shadows the field; the new value is later stored through a byte cast.
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格。顺时针旋转角度。
	 */
	public Style deriveRotation(int rotation) {
		// The parameter shadows the field; the angle is narrowed through short in the private
		// constructor.
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * 获取一个新风格。图片挤压方式是入参的。
	 */
	public Style deriveImageLayout(int imageLayout) {
		// The parameter shadows the field. paintContent calls this on DEFAULT_STYLE with 1 when it
		// is given no style.
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * Sets left and right padding together; unlike the spacing values, padding is stored as an int
	 * without narrowing.
	 */
	public Style derivePadding(int left, int right) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				left, right, spacingBefore, spacingAfter, lineSpacing);
	}

	public Style derivePaddingLeft(int left) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				left, paddingRight, spacingBefore, spacingAfter, lineSpacing);
	}

	public Style derivePaddingRight(int right) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, right, spacingBefore, spacingAfter, lineSpacing);
	}

	/**
	 * The value is stored through a byte cast, so it must fit in -128..127 to survive unchanged.
	 */
	public Style deriveSpacingBefore(int before) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, before, spacingAfter, lineSpacing);
	}

	public Style deriveSpacingAfter(int after) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, after, lineSpacing);
	}

	public Style deriveLineSpacing(int spacing) {
		return getInstance(background, format, frFont,
				border_top, border_top_color, border_bottom, border_bottom_color,
				border_left, border_left_color, border_right, border_right_color,
				horizontal_alignment, vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
				paddingLeft, paddingRight, spacingBefore, spacingAfter, spacing);
	}

	/**
	 * Always includes the background when one is set.
	 */
	public JSONObject toJSONObject(Repository repository, Dimension size) {
		return toJSONObject(repository, size, true);
	}

	/**
	 * Builds a compact JSON description holding only the settings that differ from their defaults,
	 * so a client must assume the defaults for missing keys. The background is included only when
	 * repainted is true and one is set.
	 */
	public JSONObject toJSONObject(Repository repository, Dimension size, boolean repainted) throws JSONException {
		JSONObject jo = new JSONObject();
		if (background != null && repainted) {
			jo.put("background", background.toJSONObject(repository, size));
		}

		// The font is sent only when it differs from FRContext's default font.
		if (frFont != null && !ComparatorUtils.equals(frFont, FRContext.getDefaultValues().getFRFont())) {
			jo.put("font", frFont.toJSONObject(repository));
		}

		//处理边框有关的属性
		if (!checkLeftRightTopBottom4b0()) {
			jo.put("border", border2JSONObject());
			jo.put("borderCss", borderClsCss);
		}

		//处理样式属性
		createAlignAndTextStyleConfig(jo);

		// Each key below is written only when its value differs from the field default, so
		// changing a default means changing its check here too.
		if (rotation != 0) {
			jo.put("ro", rotation);
		}

		//添加图片属性
		if (imageLayout != 1) {
			jo.put("il", imageLayout);
		}
		//边距和间距属性
		createSpacingAndPaddingConfig(jo);

		return jo;
	}

	/**
	 * Writes alignment and text-layout settings under short keys, each only when it differs from
	 * its field default. contentCss is always written.
	 */
	private void createAlignAndTextStyleConfig(JSONObject jo) throws JSONException {
		if (horizontal_alignment != -1) {
			jo.put("ha", horizontal_alignment);
		}
		if (vertical_alignment != 0) {
			jo.put("va", vertical_alignment);
		}
		if (textStyle != TEXTSTYLE_WRAPTEXT) {
			jo.put("ts", textStyle);
		}
		if (verticalText != HORIZONTALTEXT) {
			jo.put("vt", verticalText);
		}
		if (textDirection != RIGHT_TO_LEFT) {
			jo.put("td", textDirection);
		}
		//单元格css属性
		jo.put("contentCss", contentClsCss);
	}

	/**
	 * Writes padding and spacing keys only for non-default values: padding differing from
	 * DEFAULT_PADDING, spacing differing from 0.
	 */
	private void createSpacingAndPaddingConfig(JSONObject jo) throws JSONException {
		if (paddingLeft != DEFAULT_PADDING) {
			jo.put("pl", paddingLeft);
		}
		if (paddingRight != DEFAULT_PADDING) {
			jo.put("pr", paddingRight);
		}
		if (spacingBefore != 0) {
			jo.put("sb", spacingBefore);
		}
		if (spacingAfter != 0) {
			jo.put("sa", spacingAfter);
		}
		if (lineSpacing != 0) {
			jo.put("ls", lineSpacing);
		}
	}

	/**
	 * Fills a null font from FRContext's default on first access, so callers, including equals,
	 * never see null.
	 */
	public FRFont getFRFont() {
		if (this.frFont == null) {
			this.frFont = FRContext.getDefaultValues().getFRFont();
		}
		return this.frFont;
	}

	public Format getFormat() {
		return this.format;
	}

	public Background getBackground() {
		return this.background;
	}

	public int getBorderTop() {
		return this.border_top;
	}

	/**
	 * Turns the stored line-style code into a pixel width through GraphHelper; the three sibling
	 * width getters work the same way.
	 */
	public int getBorderTopWidth() {
		return GraphHelper.getLineStyleSize(getBorderTop());
	}

	public int getBorderLeft() {
		return this.border_left;
	}

	public int getBorderLeftWidth() {
		return GraphHelper.getLineStyleSize(getBorderLeft());
	}

	public int getBorderRightWidth() {
		return GraphHelper.getLineStyleSize(getBorderRight());
	}

	public int getBorderBottomWidth() {
		return GraphHelper.getLineStyleSize(getBorderBottom());
	}

	public int getBorderBottom() {
		return this.border_bottom;
	}

	public int getBorderRight() {
		return this.border_right;
	}

	public Color getBorderTopColor() {
		return this.border_top_color;
	}

	public Color getBorderLeftColor() {
		return this.border_left_color;
	}

	public Color getBorderBottomColor() {
		return this.border_bottom_color;
	}

	public Color getBorderRightColor() {
		return this.border_right_color;
	}

	public int getHorizontalAlignment() {
		return this.horizontal_alignment;
	}

	public int getVerticalAlignment() {
		return this.vertical_alignment;
	}

	public int getTextStyle() {
		return this.textStyle;
	}

	public int getVerticalText() {
		return this.verticalText;
	}

	public int getTextDirection() {
		return this.textDirection;
	}

	public int getRotation() {
		return this.rotation;
	}

	public int getImageLayout() {
		return this.imageLayout;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public byte getSpacingBefore() {
		return spacingBefore;
	}

	public byte getSpacingAfter() {
		return spacingAfter;
	}

	public byte getLineSpacing() {
		return lineSpacing;
	}

	public String getContentClsCss() {
		return contentClsCss;
	}

	/**
	 * Rebuilds the content class string with the value o taken into account when resolving
	 * horizontal alignment. Any inline CSS goes into this style's shared contentStyleCssMap.
	 */
	public String getContentClsCss(Object o) {
		return contentStyle2class(contentStyleCssMap, o);
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect this style and every
	 * holder of the interned instance.
	 */
	public Map getContentStyleCssMap() {
		return contentStyleCssMap;
	}

	public String getBorderClsCss() {
		return borderClsCss;
	}

	public Map getBorderStyleCssMap() {
		return borderStyleCssMap;
	}

	private String contentStyle2class(Map cssMap) {
		return contentStyle2class(cssMap, null);
	}

	/**
	 * Builds the content class string by appending fixed tokens for each setting. Anything without
	 * a token is written into cssMap instead, e.g. "fh bw … pl2 sel" for a wrapping,
	 * default-padded style.
	 */
	protected String contentStyle2class(Map cssMap, Object o) {
		StringBuilder js = new StringBuilder();
		//对齐方式
		js.append("fh");
		// Resolved alignment 0 appends "tac" and 4 appends "tar"; any other value adds no
		// alignment class.
		int alignment = BaseUtils.getAlignment4Horizontal(this, o);
		switch (alignment) {
			case 0:
				js.append(" tac");
				break;
			case 4:
				js.append(" tar");
				break;
		}
		switch (vertical_alignment) {
			case 1:
				js.append(" vat");
				break;
			case 3:
				js.append(" vab");
				break;
		}
		//处理换行
		if (textStyle == TEXTSTYLE_WRAPTEXT || textStyle == TEXTSTYLE_MULTILINEADJUSTFONT) {
			//自动换行
			js.append(" bw");
		} else {
			// Single-line and single-line-adjust styles get "nw". Wrap text and multi-line adjust
			// get "bw".
			js.append(" nw");
		}
		//处理字体样式,字体,下划线,合并线
		FRFont frFont = this.getFRFont();
		// getFRFont fills a missing font first, so this branch always runs.
		if (frFont != null) {
			js.append(font2Class(frFont, cssMap, lineSpacing));
		}
		int pl = this.paddingLeft;
		int pr = this.paddingRight;
		int sb = this.spacingBefore;
		int sa = this.spacingAfter;

		// Left padding of 0 to 2 becomes a class such as "pl2"; 5 becomes "padding-left: 5pt" in
		// the map.
		if(pl <= DEFAULT_PADDING) {
			js.append(" pl" + pl);
		} else {
			cssMap.put("padding-left", pl + "pt");
		}

		// Right padding equal to the default adds nothing. Smaller values get a class, larger ones
		// inline CSS: pr 1 gives "pr1", pr 4 gives "padding-right: 4pt".
		if(pr < DEFAULT_PADDING) {
			js.append(" pr" + pr);
		} else if(pr > DEFAULT_PADDING) {
			cssMap.put("padding-right", pr + "pt");
		}

		// Spacing of 0 adds nothing. 1 or 2 become "pt1"/"pt2", and larger values become inline
		// padding-top; spacing after below follows the same rule.
		if(0 < sb && sb <=DEFAULT_PADDING) {
			js.append(" pt" + sb);
		} else if(sb > DEFAULT_PADDING) {
			cssMap.put("padding-top", sb + "pt");
		}

		if(0 < sa && sa <= DEFAULT_PADDING) {
			js.append(" pb" + sa);
		} else if(sa > DEFAULT_PADDING) {
			cssMap.put("padding-bottom", sa + "pt");
		}
		//用户可能选中单元格里的内容,必须在此加上可选属性
		js.append(" sel");

		// Trimmed because every token is appended with a leading space.
		return js.toString().trim();
	}

	/**
	 * All four sides thin and black collapse to {"b1": true}; otherwise each side with a visible
	 * width is written under "t", "l", "b" or "r".
	 */
	public JSONObject border2JSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		if (checkLeftRightTopBottom4b1()) {
			jo.put("b1", true);
		} else {
			border2JSONObject(jo, border_top, border_top_color, "t");
			border2JSONObject(jo, border_left, border_left_color, "l");
			border2JSONObject(jo, border_bottom, border_bottom_color, "b");
			border2JSONObject(jo, border_right, border_right_color, "r");
		}
		return jo;
	}

	private void border2JSONObject(JSONObject o, byte border_common, Color color, String pos) throws JSONException {
		// A thin black side is sent as just {"w":1}; a non-black thin side still takes the full
		// path below.
		if (border_common == 1 && ComparatorUtils.equals(color, Color.black)) {
			// 默认的黑色细边框只发送宽度
			// {"w":1, "c":"#000", "s":"t"} -> {"w":1}
			// 如果指定其颜色，那么照常发送
			o.put(pos,new JSONObject().put("w",1));
			return;
		}
		// Sides whose width from BaseUtils is 0 are left out of the JSON entirely. The colour key
		// "c" is added only for non-black colours.
		int width = BaseUtils.getBorderWidth(border_common);
		if (width > 0) {
			JSONObject oj = new JSONObject();
			oj.put("w", width);
			if (!ComparatorUtils.equals(color, Color.black)) {
				oj.put("c", StableUtils.javaColorToCSSColor(color));
			}
			oj.put("s", borderLine2String(border_common));
			oj.put("type", border_common);
			o.put(pos, oj);
		}
	}

	/**
	 * Maps a line-style code to the short style name sent in JSON. 1 and 17 both become "t", and
	 * any unlisted code becomes "dash".
	 */
	private String borderLine2String(int borderLine) {
		switch (borderLine) {
			case 1: {
				return "t";
			}
			case 2: {
				return "m";
			}
			case 5: {
				return "tk";
			}
			case 6: {
				return "de";
			}
			case 7: {
				return "dt";
			}
			case 9: {
				return "dadt";
			}
			case 11: {
				return "ddd";
			}
			case 17: {
				return "t";
			}
			default: {
				return "dash";
			}
		}
	}

	/**
	 * Only the map is rebuilt. The returned class string is discarded, so borderClsCss keeps the
	 * value from construction.
	 */
	public void refreshCssMap() {
		borderStyleCssMap.clear();
		border2Class(borderStyleCssMap);
	}

	/**
	 * All-zero borders give "b0" and all-thin-black borders give "b1". Otherwise each side adds
	 * its own tokens, and its colour CSS goes into styleCssMap.
	 */
	private String border2Class(Map styleCssMap) {
		StringBuilder borderCss = new StringBuilder();
		if (checkLeftRightTopBottom4b0()) {
			borderCss.append(" b0");
			return borderCss.toString().trim();
		}

		if (checkLeftRightTopBottom4b1()) {
			borderCss.append(" b1");
			return borderCss.toString().trim();
		}

		// Sides are processed right, bottom, left, top, which fixes the token order in the class
		// string.
		visible_border_css(border_right, border_right_color, borderCss, styleCssMap, "r");
		visible_border_css(border_bottom, border_bottom_color, borderCss, styleCssMap, "b");
		visible_border_css(border_left, border_left_color, borderCss, styleCssMap, "l");
		visible_border_css(border_top, border_top_color, borderCss, styleCssMap, "t");

		return borderCss.toString().trim();
	}

	/**
	 * True only when no side has a border, whatever the colours.
	 */
	private boolean checkLeftRightTopBottom4b0() {
		return border_left == 0 && border_right == 0 && border_top == 0 && border_bottom == 0;
	}

	/**
	 * True only when every side has line style 1 and every colour equals black.
	 */
	private boolean checkLeftRightTopBottom4b1() {
		return border_left == 1 && border_right == 1 && border_top == 1 && border_bottom == 1 &&
				ComparatorUtils.equals(border_left_color, Color.black) &&
				ComparatorUtils.equals(border_right_color, Color.black) &&
				ComparatorUtils.equals(border_top_color, Color.black) &&
				ComparatorUtils.equals(border_bottom_color, Color.black);
	}

	/**
	 * Adds the classes for one side. A thin black side adds "b<pos>1"; a visible side adds its
	 * width and line class, then its colour as the "cb" class for black or as inline CSS. An
	 * invisible side adds "b<pos>0".
	 */
	private static void visible_border_css(byte border_common, Color color, StringBuilder borderCss, Map styleCssMap, String pos) {
		if (border_common == 1 && Color.black.equals(color)) {
			borderCss.append(" b" + pos + "1");
		}
		int width = BaseUtils.getBorderWidth(border_common);
		if (width > 0) {
			borderCss.append(" b" + pos + "w" + width);
			borderCss.append(" " + __border2Class(border_common, pos));
			// Line style 17 always puts a lightened colour in the map, even for black, and never
			// adds the "cb" class.
			if (border_common == 17) {
				styleCssMap.put(_position2Colorcss(pos), StableUtils.javaColorToCSSColor(brighter(color)));
			} else if (Color.black.equals(color)) {
				borderCss.append(" b" + pos + "cb");
			} else {
				styleCssMap.put(_position2Colorcss(pos), StableUtils.javaColorToCSSColor(color));
			}
		} else {
			// Reached when BaseUtils reports a width of 0 for this code; no colour CSS is written.
			borderCss.append(" b" + pos + "0");
		}
	}

	/**
	 * Lightens toward grey with full opacity. Black (0,0,0) becomes (153,153,153), and a channel
	 * of 255 gives 153 + 102 = 255, the cap.
	 */
	private static Color brighter(Color c) {
		return new Color(
				Math.min((int) (153 + FACTORY_ALPHA * c.getRed()), 255),
				Math.min((int) (153 + FACTORY_ALPHA * c.getGreen()), 255),
				Math.min((int) (153 + FACTORY_ALPHA * c.getBlue()), 255), 255);
	}

	/**
	 * Any position other than "r", "b", "l" or "t" falls back to the shorthand "border-color".
	 */
	private static String _position2Colorcss(String pos) {
		if (ComparatorUtils.equals(pos, "r")) {
			return "border-right-color";
		} else if (ComparatorUtils.equals(pos, "b")) {
			return "border-bottom-color";
		} else if (ComparatorUtils.equals(pos, "l")) {
			return "border-left-color";
		} else if (ComparatorUtils.equals(pos, "t")) {
			return "border-top-color";
		}
		return "border-color";
	}

	/**
	 * Groups line codes into line classes: 1, 2, 5 and 17 are "ss", 6 is "sd", 7, 9 and 11 are
	 * "sdo", and every other code is "sda". Style 17 is drawn as a thin solid line and gets its
	 * lighter colour from brighter.
	 */
	private static String __border2Class(int border_common, String pos) {
		switch (border_common) {
			case 1: {
				return "b" + pos + "ss";
			}
			case 2: {
				return "b" + pos + "ss";
			}
			case 5: {
				return "b" + pos + "ss";
			}
			case 6: {
				return "b" + pos + "sd";
			}
			case 7: {
				return "b" + pos + "sdo";
			}
			case 9: {
				return "b" + pos + "sdo";
			}
			case 11: {
				return "b" + pos + "sdo";
			}
			case 17: {
				//用淡灰色的细线来代替
				return "b" + pos + "ss";
			}
			default: {
				return "b" + pos + "sda";
			}
		}
	}

	/**
	 * Builds font classes for weight, style, family and size, then line height and the FRFont
	 * decorations. Anything without a class goes into css.
	 */
	private static String font2Class(Font f, Map css, byte lineHeightStyle) {
		StringBuilder sb = new StringBuilder();
		if (f.isBold()) {
			sb.append(" fwb");
		}
		if (f.isItalic()) {
			sb.append(" fsi");
		}
		String fn = f.getName();
		String ffcls = (String) getclsFontFamily().get(fn);
		// An unknown family is quoted into inline CSS, e.g. font-family: 'Foo'. SimSun ("fnss")
		// adds no class at all.
		if (ffcls == null) {
			//生成css样式
			css.put("font-family", "'" + fn + "'");
		} else if (!ComparatorUtils.equals(ffcls, "fnss")) {
			sb.append(" " + ffcls);
		}
		float dipsize2D = f.getSize2D();
		// Size 9 adds nothing. Sizes from 8 to 26 become a class from the value Utils.round5
		// returns, with "." replaced by "-", so 10.5 gives "f10-5". Size 30 becomes "font-size:
		// 30.0pt".
		if (!AssistUtils.equals(dipsize2D, N_SIZE)) {
			if (dipsize2D >= MIN_SIZE && dipsize2D <= MAX_SIZE) {
				float size5 = Utils.round5(dipsize2D);
				sb.append(" f" + (String.valueOf(size5).replace('.', '-')));
			} else {
				css.put("font-size", f.getSize2D() + "pt");
			}
		}
		// The font height is measured at 96 dpi, then 4/3 of lineSpacing is added in integer
		// arithmetic before "px" is appended: height 16 with lineSpacing 3 gives "20px".
		if (lineHeightStyle != 0) {
			int size = GraphHelper.getFontMetrics(FRFont.getInstance(f).applyResolutionNP(96)).getHeight();
			css.put("line-height", size+ lineHeightStyle*LINE_HEIGHT_FIX/LINE_HEIGHT_FIX2 + "px");
		}
		font2ClassOnFRFont(f, css, sb);
		return sb.toString();
	}

	/**
	 * Only FRFont carries these decorations. Strikethrough with underline gives "tdstu",
	 * strikethrough alone "tdst", underline alone "tdu"; subscript takes precedence over
	 * superscript. Non-black foreground becomes inline "color".
	 */
	private static void font2ClassOnFRFont(Font f, Map css, StringBuilder sb) {
		if (f instanceof FRFont) {
			if (((FRFont) f).isStrikethrough()) {
				if (((FRFont) f).getUnderline() != 0) {
					sb.append(" tdstu");
				} else {
					sb.append(" tdst");
				}
			} else if (((FRFont) f).getUnderline() != 0) {
				sb.append(" tdu");
			}
			if (((FRFont) f).isSubscript()) {
				sb.append(" suber");
			} else if (((FRFont) f).isSuperscript()) {
				sb.append(" super");
			}
			if (((FRFont) f).isShadow()) {
				sb.append(" shadow");
			}
			Color color = ((FRFont) f).getForeground();
			if (!ComparatorUtils.equals(color, Color.black) && color != null) {
				css.put("color", StableUtils.javaColorToCSSColor(color));
			}
		}
	}

	/**
	 * 返回hash code。
	 */
	public int hashCode() {
		// XORs the borders, border colours, alignments, text settings, paddings and rotation, then
		// folds in the font and lets the background adjust the result. The value is cached in the
		// transient field.
		if (this.hashCode == -1) {
			int hc = border_top ^ border_bottom ^ border_left ^ border_right
					^ border_top_color.hashCode() ^ border_bottom_color.hashCode()
					^ border_left_color.hashCode() ^ border_right_color.hashCode()
					^ horizontal_alignment ^ imageLayout ^ verticalText
					^ paddingLeft ^ paddingRight ^ rotation ^ textDirection ^ textStyle ^ vertical_alignment;
			if (frFont != null) {
				hc ^= frFont.hashCode();
			}
			if (background != null) {
				// The background mixes itself into the running hash rather than being XORed in.
				hc = background.fixHashCode(hc);
			}

			this.hashCode = hc;
		}
		return this.hashCode;
	}

	/**
	 * 判断风格相等。
	 */
	public boolean equals(Object obj) {
		// Compares every setting the constructors assign. Horizontal alignment is compared after
		// BaseUtils resolves it, and fonts go through getFRFont, so a missing font compares as the
		// default font.
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Style)) {
			return false;
		}
		Style st = (Style) obj;
		return ComparatorUtils.equals(st.getFormat(), this.getFormat())
				&& ComparatorUtils.equals(st.getFRFont(), this.getFRFont()) 
				&& ComparatorUtils.equals(st.getBackground(), this.getBackground())
				&& st.getBorderTop() == this.getBorderTop() && st.getBorderLeft() == this.getBorderLeft()
				&& st.getBorderBottom() == this.getBorderBottom() && st.getBorderRight() == this.getBorderRight()
				&& ComparatorUtils.equals(st.getBorderTopColor(), this.getBorderTopColor())
				&& ComparatorUtils.equals(st.getBorderLeftColor(), this.getBorderLeftColor())
				&& ComparatorUtils.equals(st.getBorderBottomColor(), this.getBorderBottomColor())
				&& ComparatorUtils.equals(st.getBorderRightColor(), this.getBorderRightColor())
				&& BaseUtils.getAlignment4Horizontal(st) == BaseUtils.getAlignment4Horizontal(this)
				&& st.getVerticalAlignment() == this.getVerticalAlignment()
				&& st.getTextStyle() == this.getTextStyle()
				&& st.getVerticalText() == this.getVerticalText()
				&& st.getTextDirection() == this.getTextDirection()
				&& st.getRotation() == this.getRotation()
				&& st.getImageLayout() == this.getImageLayout()
				&& st.getPaddingLeft() == this.getPaddingLeft()
				&& st.getPaddingRight() == this.getPaddingRight()
				&& st.getSpacingBefore() == this.getSpacingBefore()
				&& st.getSpacingAfter() == this.getSpacingAfter()
				&& st.getLineSpacing() == getLineSpacing();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Cloning goes through CloneTransformer instead of Object.clone.
		return CloneTransformer.transformCloning(this);
	}
	
	/**
	 * 反序列化时返回缓存中的等价风格。
	 *
	 * @return 缓存中的风格
	 * @throws InvalidObjectException 子类未实现readResolve时抛出。
	 */
	protected Object readResolve() throws InvalidObjectException {
		// Subclasses must supply their own readResolve; for Style itself the deserialized object
		// is swapped for the cached equal style, or stored as the shared one.
		if (getClass() != Style.class) {
			throw new InvalidObjectException("subclass didn't correctly implement readResolve");
		}
		try {
			return initializeStyle.get(this, () -> this);
		} catch (ExecutionException e) {
			return this;
		}
	}

	/**
	 * 绘制内容。
	 *
	 * @param g     Graphics
	 * @param obj   对象
	 * @param style 格子风格
	 * @param w     宽
	 * @param h     高
	 */
	public static void paintContent(Graphics2D g, Object obj, Style style, int w, int h, int resolution) {
		// Uses a DefaultRotationTextDrawProvider for the text callback.
		paintContent(g, obj, style, w, h, resolution, new DefaultRotationTextDrawProvider());
	}

	/**
	 * 绘制内容。
	 *  @param g     Graphics
	 * @param obj   对象
	 * @param style 格子风格
	 * @param w     宽
	 * @param h     高
	 * @param p 绘制字符回调
	 */
	public static void paintContent(Graphics2D g, Object obj, Style style, int w, int h,
											  int resolution, RotationTextDrawProvider p) {
		// Formula values paint their result, and image providers paint their image, so the checks
		// below see the unwrapped value.
		if (obj != null) {
			// for formula painter
			if (obj instanceof BaseFormula) {
				obj = ((BaseFormula) obj).getResult();
			}
			if (obj instanceof ImageProvider) {
				obj = ((ImageProvider) obj).getImage();
			}
		}
		// Nothing is drawn for a null value or a zero width or height.
		if (obj == null || w == 0 || h == 0) {
			return;
		}
		// Without a style, paints with the interned style equal to the default with image layout
		// 1.
		if (style == null) {
			style = DEFAULT_STYLE.deriveImageLayout(1);
		}
		// Painter values draw themselves, images go to paintImageContent, and anything else is
		// formatted with the style's format and drawn as text.
		if (obj instanceof Painter) {
			 ((Painter) obj).paint(g, w, h, resolution, style);
		} else if (obj instanceof Image) {
			paintImageContent(g, (Image) obj, style, w, h, resolution);
		} else {
			paintCellStyleString(g, w, h, valueToText(obj, style.getFormat()), style, resolution, p);
		}
	}

	/**
	 * 渲染页面的图片
	 *
	 * @param g
	 * @param image
	 * @param style
	 * @param w
	 * @param h
	 * @param resolution
	 */
	public static void paintImageContent(Graphics2D g, Image image, Style style, int w, int h, int resolution) {
		// The layout code may be changed by CoreGraphHelper based on the image and cell sizes
		// before drawing.
		int layout = CoreGraphHelper.changeImageLayout4Draw(image, style.getImageLayout(), w, h);

		boolean isAutoSize = false;
		// When the image is exactly twice the cell width or height, the scaled size is passed to
		// paintImage as an explicit size. Otherwise -1 is passed for both.
		if (w * 2 == image.getWidth(null) || h * 2 == image.getHeight(null)) {
			isAutoSize = true;
		}

		int baseDpi = 96;
		// Scales from 96 dpi: resolution 192 gives scale 2, so a 200-pixel cell is drawn as 100
		// units on a graphics scaled by 2.
		double scale = resolution * 1.0/ baseDpi;
		int width = (int) (w / scale);
		int height = (int) (h / scale);

		// The inverse scale below undoes this one, so g's transform is unchanged after the call.
		g.scale(scale, scale);
		GraphHelper.paintImage(g, width, height, image, layout,
				style.getHorizontalAlignment(), style.getVerticalAlignment(),
				isAutoSize ? width : -1, isAutoSize ? height : -1);

		//恢复
		g.scale(baseDpi * 1.0/ resolution, baseDpi * 1.0/ resolution);
	}

	/**
	 * 绘制内容。指定风格的指定Rectangle的范围内绘制内容。
	 *  @param g    Graphics
	 * @param obj  obj
	 * @param resolution 系统所取的分辨率
	 * @param style 风格
	 * @param rec  大小
	 * @param clip 剪切
	 */
	public static void paintContent(Graphics2D g, Object obj, int resolution, Style style, Rectangle rec, Rectangle clip) {
		// The clip is applied after translating, so it is read in the cell's own coordinates; both
		// the translation and the previous clip are restored afterwards.
		Shape old = g.getClip();
		g.translate(rec.getX(), rec.getY());
		g.clip(clip);

		paintContent(g, obj, style, rec.width, rec.height, resolution);

		g.translate(-rec.getX(), -rec.getY());
		g.setClip(old);
	}

	/**
	 * 渲染背景。
	 *
	 * @param g     Graphics
	 * @param style style
	 * @param w     宽
	 * @param h     高
	 */
	public static void paintBackground(Graphics2D g, Style style, double w, double h) {
		// Paints with full opacity.
		paintBackground(g, style, w, h, 1f);
	}

	/**
	 * 渲染背景。
	 *
	 * @param g     Graphics
	 * @param style style
	 * @param w     宽
	 * @param h     高
	 * @param alpha 透明度
	 */
	public static void paintBackground(Graphics2D g, Style style, double w, double h, float alpha) {
		// Nothing is painted without a style or background.
		if (style == null) {
			return;
		}

		Background background = style.getBackground();
		if (background == null) {
			return;
		}

		// The background is told the cell size before painting.
		background.layoutDidChange((int) w, (int) h);
		// The shared rectangle is set and used under its lock so that another thread cannot resize
		// it between setRect and paint.
		synchronized (tempRectangle2D) {
			tempRectangle2D.setRect(0, 0, w, h);
			background.paint(g, tempRectangle2D, alpha);
		}
	}

	/**
	 * 指定风格在指定的Rectangle范围内渲染背景
	 *  @param g    Graphics
	 * @param style 风格
	 * @param rec  大小
	 * @param clip 剪切
	 */
	public static void paintBackground(Graphics2D g, Style style, Rectangle rec, Rectangle clip) {
		paintBackground(g, style, rec, clip, 1f);
	}

	/**
	 * 指定风格在指定的Rectangle范围内渲染背景
	 *  @param g    Graphics
	 * @param style 风格
	 * @param rec  大小
	 * @param clip 剪切
	 * @param alpha 透明度
	 */
	public static void paintBackground(Graphics2D g, Style style, Rectangle rec, Rectangle clip, float alpha) {
		// A null style falls back to DEFAULT_STYLE, whose background is null by default.
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		Shape old = g.getClip();
		g.translate(rec.getX(), rec.getY());
		g.clip(clip);

		Background background = style.getBackground();
		if (background != null) {
			// Paints only the clip area, in coordinates relative to the rectangle's origin.
			background.paint(g, new Rectangle(clip.x, clip.y, clip.width, clip.height), alpha);
		}

		g.translate(-rec.getX(), -rec.getY());
		g.setClip(old);
	}
	
	/**
	 * 描画边框。
	 *
	 */
	public static void paintBorder(Graphics2D g, Style style, double width, double height) {
		paintBorder(g, style, width, height, 1f);
	}

	/**
	 * 描画边框。
	 *
	 */
	public static void paintBorder(Graphics2D g, Style style, double width, double height, float alpha) {
		// Draws each non-zero side with its own colour, leaving g's paint set to the colour of the
		// last side drawn.
		if (style == null) {
			return;
		}

		double lw = 0, rw = 0, th = 0, bh = 0;
		// Half of each side's line width, used so that horizontal lines reach past the corners. A
		// left border 2 wide gives lw = 1, so the top line starts at -1.
		if (style.getBorderLeft() != 0) {
			lw = (GraphHelper.getLineStyleSize(style.getBorderLeft()) / 2f);
		}
		if (style.getBorderRight() != 0) {
			rw = (GraphHelper.getLineStyleSize(style.getBorderRight()) / 2f);
		}
		if (style.getBorderTop() != 0) {
			th = (GraphHelper.getLineStyleSize(style.getBorderTop()) / 2f);
		}
		if (style.getBorderBottom() != 0) {
			bh = (GraphHelper.getLineStyleSize(style.getBorderBottom()) / 2f);
		}

		// Sides are drawn top, left, bottom, right, so at the corners the later sides are painted
		// over the earlier ones.
		if (style.getBorderTop() != 0) {
			g.setPaint(style.getBorderTopColor());
			GraphHelper.drawLine(g, 0 - lw, 0, width + rw, 0, style.getBorderTop(), alpha);
		}
		if (style.getBorderLeft() != 0) {
			g.setPaint(style.getBorderLeftColor());
			GraphHelper.drawLine(g, 0, 0 - th, 0, height + bh, style.getBorderLeft(), alpha);
		}
		if (style.getBorderBottom() != 0) {
			g.setPaint(style.getBorderBottomColor());
			GraphHelper.drawLine(g, 0 - lw, height, width + rw, height, style.getBorderBottom(), alpha);
		}
		if (style.getBorderRight() != 0) {
			g.setPaint(style.getBorderRightColor());
			GraphHelper.drawLine(g, width, 0 - th, width, height + bh, style.getBorderRight(), alpha);
		}
	}

	/**
	 * 画边框。
	 *
	 * @param g 画笔
	 * @param rec Rectangle
	 * @param clip Rectangle
	 * @param style Style
	 */
	public static void paintBorder(Graphics2D g, Style style, Rectangle rec, Rectangle clip) {
		paintBorder(g, style, rec, clip, 1f);
	}

	/**
	 * 画边框。
	 *
	 * @param g 画笔
	 * @param rec Rectangle
	 * @param clip Rectangle
	 * @param style Style
	 * @param alpha 透明度
	 */
	public static void paintBorder(Graphics2D g, Style style, Rectangle rec, Rectangle clip, float alpha) {
		// A zero-sized rectangle draws nothing and leaves g untouched.
		if (rec.width == 0 || rec.height == 0) {
			return;
		}

		g.translate(rec.getX(), rec.getY());

		// The clip is intersected in cell-local coordinates: rec (10,20,100,50) with clip
		// (0,0,60,50) gives r (0,0,60,50), so borders are drawn along the clipped edge.
		Rectangle r = new Rectangle(0, 0, rec.width, rec.height);
		if (clip != null) {
			r = r.intersection(clip);
		}
		// A second translation moves to the clipped area's origin; the two are undone below in
		// reverse order.
		g.translate(r.getX(), r.getY());
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		paintBorder(g, style, r.getWidth(), r.getHeight(), alpha);

		g.translate(-r.getX(), -r.getY());

		g.translate(-rec.getX(), -rec.getY());
	}

	/**
	 * 对象在风格格式里面的显示字符串。
	 *
	 * @param tmp 对象
	 * @param fmt 风格格式
	 * @return 字符串
	 */
	public static String valueToText(Object tmp, Format fmt) {
		// Turns a value into display text. Infinity text is returned first, a formula whose result
		// counts as null gives "", a Clob is read into a String, and a null value gives "".
		// Otherwise the localised format is chosen by type.
		Object obj = tmp;
		Format format = null;

		// A non-empty result from checkInfinity is returned before any format is applied.
		String s = StableUtils.checkInfinity(tmp);
		if (StringUtils.isNotEmpty(s)) {
			return s;
		}
		if (obj != null) {
			if (obj instanceof BaseFormula) {
				BaseFormula f = (BaseFormula) obj;
				if (StableUtils.isNull(f.getResult())) {
					return "";
				}
				obj = f.getResult();
			} else if(obj instanceof Clob){
				obj = DataBaseUtils.clob2String((Clob)obj);
			}
			if (fmt != null) {
				// The format is swapped for its local counterpart from FormatRepository. Date and
				// number formats get lenient helpers; any other format is applied directly.
				format = FormatRepository.getInstance().getLocalFormat(fmt);
				if (format instanceof DateFormat) {
					return valueInDateFormat((DateFormat)format, obj);
				} else if (format instanceof NumberFormat) {
					return valueInNumberFormat(format, obj);
				} else {
					try {
						return format.format(obj);
					} catch (Exception e) {
						// If the format rejects the value, the text falls back to the unformatted
						// form.
						return valueToText(obj);
					}
				}
			} else {
				return valueToText(obj);
			}
		} else {
			return "";
		}
	}

	private static String valueToText(Object obj){
		try {
			// An FArray whose first element is also an FArray is joined with ";" from each
			// element's toString.
			if (obj instanceof FArray && ((FArray) obj).elementAt(0) instanceof FArray) {
				return (String) ((FArray) obj).toList().stream().map(Object::toString).collect(Collectors.joining(";"));
			}
		} catch (Exception e) {
			// Any failure while checking or joining is logged at debug level, and the value's
			// plain string form is returned.
			FineLoggerFactory.getLogger().debug(e.toString(), e);
			return Utils.objectToString(obj);
		}
		return Utils.objectToString(obj);
	}

	protected static String valueInNumberFormat(Format format, Object obj) {
		// Values that cannot be turned into a Number, or that fail to format, come back as their
		// plain string form.
		Number number = GeneralUtils.objectToNumberReturnNull(obj);
		if (number != null) {
			try {
				// CoreDecimalFormat formats with its round-up mode; other number formats use their
				// usual format method.
				return format instanceof CoreDecimalFormat ?
						((CoreDecimalFormat) format).formatRoundingModeUp(number) : format.format(number);
			} catch (Exception ignore) {
			}
		}
		//无法按数字格式化时直接返回字符串
		return Utils.objectToString(obj);
	}

	private static String valueInDateFormat(DateFormat format, Object obj) {
		// Tries a direct Date or a parse with the format itself first, then DateUtils' conversion.
		// If both give null, the plain string is returned.
		Date date = tryGet(format, obj);
		if (date == null) {
			date = DateUtils.object2Date(obj, true);
		}
		return date != null ? format.format(date) : Utils.objectToString(obj);
	}

	/**
	 * Returns the value itself if it is a Date, otherwise the result of parsing its string form
	 * with the given format. Parse failures give null rather than an exception.
	 */
	@Nullable
	private static Date tryGet(DateFormat format, Object obj) {
		Date date  = null;
		if (obj instanceof Date) {
			date = (Date) obj;
		} else {
			try {
				date = format.parse(GeneralUtils.objectToString(obj));
			} catch (Exception ignore) {
				// 这里解析是尝试性的
			}
		}
		return date;
	}

	/**
	 * 绘制字符串。
	 *
	 * @param g             画笔
	 * @param w             宽
	 * @param h             高
	 * @param textInOneJbox 节点字符串
	 * @param style         风格
	 * 绘制字符，不区分jbox，先认为所有的字符在一个jbox上
	 */
	public static void paintCellStyleString(Graphics2D g, int w, int h, String textInOneJbox, Style style, int resolution) {
		paintCellStyleString(g, w, h, textInOneJbox, style, resolution, new DefaultRotationTextDrawProvider());
	}

	/**
	 * 绘制字符
	 *  @param g 画笔
	 * @param w 宽
	 * @param h 高
	 * @param textInOneJbox 字符
	 * @param style 风格
	 * @param resolution 分辨率
	 * @param p 绘制回调
	 */
	public static void paintCellStyleString(Graphics2D g, int w, int h, String textInOneJbox, Style style,
															   int resolution, RotationTextDrawProvider p) {
		// Blank text draws nothing.
		if (StringUtils.isBlank(textInOneJbox)) {
			return;
		}
		// The original paint is restored at the end of the normal drawing paths.
		Paint oldPaint = g.getPaint();

		if (style == null) {
			style = DEFAULT_STYLE;
		}
		// The resolution-adjusted font is used when the adjust-font branches split the text into
		// lines.
		final Font styleFont = BaseUtils.getStyleFont(g, style, resolution);

		// Rotation is handled only for horizontal text; vertical text with a rotation falls
		// through to the other branches.
		if (style.getRotation() != 0 && style.getVerticalText() == HORIZONTALTEXT) {
			BaseUtils.drawStringStyleInRotation(g, w, h, textInOneJbox, style, resolution);
		} else if (style.getTextStyle() == TEXTSTYLE_SINGLELINEADJUSTFONT || style.getTextStyle() == TEXTSTYLE_MULTILINEADJUSTFONT) {
			// Both adjust-font styles first split the text into lines, then let a helper pick the
			// font size.
			List lineTextList = BaseUtils.getLineTextList(textInOneJbox, style, styleFont, h, w, resolution);
			// Nothing is drawn when there is no width or no line.
			if (w <= 0 || lineTextList.isEmpty()) {
				return;
			}
			int ascent = g.getFontMetrics().getAscent();
			int textTotalHeight = g.getFontMetrics().getHeight() * lineTextList.size();

			int startYPos = 0;
			// 此处累加内容时，必须保证输入为double类型
			double totalHeightAdd = PT.pt2pix(style.getSpacingBefore(), resolution) +
					PT.pt2pix(style.getSpacingAfter(), resolution) + PT.pt2pix(style.getLineSpacing(), resolution) * lineTextList.size();

			// Content height is line height × line count plus spacing before, spacing after and
			// line spacing for each line. Three 16-pixel lines with no spacing give 48, so a
			// 100-pixel cell starts at (100 - 48) / 2 = 26.
			int totalContentHeight = (int) (textTotalHeight + totalHeightAdd);
			// Centre alignment moves down only when the content is shorter than the cell; bottom
			// alignment may give a negative start for oversized content.
			if (style.getVerticalAlignment() == 0) {
				if (h > totalContentHeight) {
					startYPos = (h - totalContentHeight) / 2;
				}
			} else if (style.getVerticalAlignment() == 3) {
				startYPos = h - totalContentHeight;
			}
			// _drawContentLineGroup recomputes the start for vertical alignments 0, 1 and 3, so
			// this value, including the added ascent and spacing, reaches the drawing only for
			// other alignments.
			startYPos += ascent + (PT.pt2pix(style.getSpacingBefore(), resolution) + PT.pt2pix(style.getLineSpacing(), resolution));

			// Both helpers are called with isPaint true, so the adjusted size stays in paint
			// resolution.
			if (style.getTextStyle() == TEXTSTYLE_SINGLELINEADJUSTFONT) {
				ContentLineGroup sc = singleLineAdjustFont(style, lineTextList, w, h, g, resolution, true);
				_drawContentLineGroup(sc, g, startYPos, h, w, BaseUtils.getAlignment4Horizontal(style, textInOneJbox));
			} else if (style.getTextStyle() == TEXTSTYLE_MULTILINEADJUSTFONT) {
				ContentLineGroup sc = mulitiLineAdjustFont(style, lineTextList, w, h, g, resolution, true);
				_drawContentLineGroup(sc, g, startYPos, h, w, BaseUtils.getAlignment4Horizontal(style, textInOneJbox));

			}
		} else {
			BaseUtils.drawStringStyleInRotation(g, w, h,
					textInOneJbox, style, null, 0, false, false, resolution, p);
		}
		// Returns g to the paint it had on entry.
		g.setPaint(oldPaint);
	}

	/**
	 * Draws one line per entry using the group's adjusted font, then restores the original font.
	 * Each line is placed according to the horizontal alignment and moved down by the group's line
	 * height.
	 */
	private static void _drawContentLineGroup(ContentLineGroup sc, Graphics2D g, int startYPos, int h, int w, int horizontalAlignment) {
		Style vtStyle = sc.style;
		Font oldFont = g.getFont();
		g.setFont(vtStyle.getFRFont());
		// Top starts at 0. Centre starts halfway down the spare height, or at 0 when there is
		// none. Bottom may start above the cell for oversized text.
		if (vtStyle.getVerticalAlignment() == 1) {
			startYPos = 0;
		} else if (vtStyle.getVerticalAlignment() == 0) {
			startYPos = h > sc.totalHeight() ? (h - sc.totalHeight()) / 2 : 0;
		} else if (vtStyle.getVerticalAlignment() == 3) {
			startYPos = h - sc.totalHeight();
		}

		// The first baseline sits one ascent below the start.
		int yPos = startYPos + GraphHelper.getFontMetrics(g.getFont()).getAscent();
		for (int i = 0; i < sc.newLineTextList.size(); i++) {
			double startXPos = vtStyle.getPaddingLeft();
			int strWidth = GraphHelper.getFontMetrics(vtStyle.getFRFont()).stringWidth((String) sc.newLineTextList.get(i));
			//水平居中
			if (horizontalAlignment == 0) {
				// Centred x: w 100, string width 40 and right padding 2 give (100 - 40 - 2) / 2 =
				// 29.
				startXPos = (w - strWidth - vtStyle.getPaddingRight()) / 2.0d;
			} else if (horizontalAlignment == 4) {
				// Right-aligned x: with the same numbers, 100 - 2 - 40 = 58.
				startXPos = w - vtStyle.getPaddingRight() - strWidth;
			}

			//分散对齐
			if (horizontalAlignment == 6) {
				String text = (String) sc.newLineTextList.get(i);
				// Distributed alignment: the width minus both paddings and the last character's
				// width is shared among the gaps. w 100, paddings 2 and 2, last char 8 and 5 chars
				// give 88 / 4 = 22, so char j is drawn at 2 + 22j. A single character is drawn at
				// the left padding.
				double space = w - vtStyle.getPaddingLeft() - vtStyle.getPaddingRight();
				if (text.length() > 1) {
					space = 1.0 * (w - vtStyle.getPaddingLeft() - vtStyle.getPaddingRight() - g.getFontMetrics().charWidth(text.charAt(text.length() - 1))) / (text.length() - 1);
				}
				for (int j = 0; j < text.length(); j++) {
					char _char = text.charAt(j);
					GraphHelper.drawString(g, new String(new StringBuffer().append(_char)), vtStyle.getPaddingLeft() + j * space, yPos);
				}
			} else {
				GraphHelper.drawString(g, (String) sc.newLineTextList.get(i), startXPos, yPos);
			}
			// Lines are spaced by the adjusted font's height, not by g's current metrics.
			yPos += sc.newTextHeight;
		}
		g.setFont(oldFont);
	}

	/**
	 * Result of a font adjustment: the style carrying the new font, the lines to draw, and the
	 * height of one line.
	 */
	private static class ContentLineGroup {
		Style style;
		List newLineTextList;
		int newTextHeight;

		public ContentLineGroup(Style style, List newLineTextList, int newTextHeight) {
			this.style = style;
			this.newLineTextList = newLineTextList;
			this.newTextHeight = newTextHeight;
		}

		/**
		 * Height of all lines, e.g. 4 lines × 15 pixels = 60.
		 */
		public int totalHeight() {
			return newTextHeight * newLineTextList.size();
		}
	}

	/**
	 * 绘制每个文本，单行压缩字符
	 *
	 * @return 返回调整后的字号属性，以及合适的排版属性。
	 */
	private static ContentLineGroup singleLineAdjustFont(Style style, List lineTextList, int w, int h, Graphics2D g, int resolution, boolean isPaint) {
		//调整字体大小,使每一行都合适
		FRFont frFont = style.getFRFont().applyResolutionNP(resolution);
		// 记录最大宽度和高度
		int maxStrWidth = 0;
		String longstStr = "";
		// The widest line is found once at the starting size; only that line is measured again
		// while the font shrinks.
		FontMetrics fm = GraphHelper.getFontMetrics(frFont);
		int totalHeight = fm.getHeight() * lineTextList.size();
		for (int i = 0; i < lineTextList.size(); i++) {
			if (fm.stringWidth((String) lineTextList.get(i)) > maxStrWidth) {
				longstStr = (String) lineTextList.get(i);
				maxStrWidth = fm.stringWidth((String) lineTextList.get(i));
			}
		}

		// Shrinks only when there is something to measure and it overflows. The available width is
		// w minus both paddings, so w 50 with paddings 2 leaves 46.
		if ((maxStrWidth > 0 || totalHeight > 0) && (maxStrWidth > (w - style.getPaddingLeft() - style.getPaddingRight()) || totalHeight > h)) {
			int limilt = 1;
			// Steps down one point at a time and stops at the first size where both width and
			// height fit, or at size 1.
			while (frFont.getSize() > limilt) {
				frFont = frFont.applySize(frFont.getSize() - 1);
				int strWidth = GraphHelper.getFontMetrics(frFont).stringWidth(longstStr);
				int strHeight = GraphHelper.getFontMetrics(frFont).getHeight() * lineTextList.size();
				if ((strWidth > w - style.getPaddingLeft() - style.getPaddingRight()) || strHeight > h) {
					continue;
				} else {
					break;
				}
			}
		}

		// The final size is applied to the style's own font. When painting it keeps the
		// paint-resolution size; otherwise FRFont.convResolution converts it for the given
		// resolution.
		FRFont newFont = style.getFRFont().applySize(isPaint ? frFont.getSize2D() : FRFont.convResolution(frFont.getSize2D(), resolution));
		Style newStyle = style.deriveFRFont(newFont);

		return new ContentLineGroup(newStyle, lineTextList, GraphHelper.getFontMetrics(frFont).getHeight());

	}

	/**
	 * 绘制每个文本，多行压缩字符
	 */
	private static ContentLineGroup mulitiLineAdjustFont(Style style, List lineTextList, int w, int h, Graphics2D g, int resolution, boolean isPaint) {
		//调整字体大小,使每一行都合适
		FRFont frFont = style.getFRFont().applyResolutionNP(resolution);
		//首先要调成安全的不换行的单元格格子风格
		Style newStyle = Style.DEFAULT_STYLE.deriveTextStyle(Style.TEXTSTYLE_WRAPTEXT);
		// Each original line is re-wrapped at width w with a wrapping default style, so changing
		// the font size can change the line count.
		int textHeight = GraphHelper.getFontMetrics(frFont, g).getHeight();
		List newLineTextList = resovleLineTextListByStyle(frFont, lineTextList, newStyle, w, resolution);
		// If the wrapped text is too tall, shrinks one point at a time, re-wrapping each time,
		// until it fits or the size reaches 1.
		if (newLineTextList.size() * textHeight > h) {
			int limit = 1;
			while (frFont.getSize() > limit) {
				frFont = frFont.applySize(frFont.getSize() - 1);
				newLineTextList = resovleLineTextListByStyle(frFont, lineTextList, newStyle, w, resolution);
				textHeight = GraphHelper.getFontMetrics(frFont, g).getHeight();
				if (newLineTextList.size() * textHeight > h) {
					continue;
				} else {
					break;
				}
			}
		} else if (newLineTextList.size() * textHeight < h) {
			// If it is shorter than the cell, grows one point at a time up to MAX_FONT_SIZE; a
			// text exactly as tall as the cell keeps its size.
			int limit = MAX_FONT_SIZE;
			while (frFont.getSize() < limit) {
				frFont = frFont.applySize(frFont.getSize() + 1);
				newLineTextList = resovleLineTextListByStyle(frFont, lineTextList, newStyle, w, resolution);
				textHeight = GraphHelper.getFontMetrics(frFont, g).getHeight();
				if (newLineTextList.size() * textHeight > h) {
					// On the first size that overflows, it goes back one point and re-wraps, so
					// the returned lines and height match the largest size that fitted.
					frFont = frFont.applySize(frFont.getSize() - 1);
					newLineTextList = resovleLineTextListByStyle(frFont, lineTextList, newStyle, w, resolution);
					textHeight = GraphHelper.getFontMetrics(frFont, g).getHeight();
					break;
				} else {
					continue;
				}
			}
		}
		// As in singleLineAdjustFont, the size is kept for painting or converted with
		// FRFont.convResolution otherwise, and applied to the original font.
		FRFont newFont = style.getFRFont().applySize(isPaint ? frFont.getSize2D() : FRFont.convResolution(frFont.getSize2D(), resolution));
		newStyle = style.deriveFRFont(newFont);
		return new ContentLineGroup(newStyle, newLineTextList, textHeight);
	}

	/**
	 * Wraps each line with BaseUtils at width w using the given font and style, and flattens all
	 * pieces into one list in order.
	 */
	private static List resovleLineTextListByStyle(Font frFont, List lineTextList, Style newStyle, int w, int resolution) {
		List newList = new ArrayList();
		for (int i = 0; i < lineTextList.size(); i++) {
			List temLineTexList = BaseUtils.getLineTextList((String) lineTextList.get(i), newStyle,
					frFont, w, resolution);
			for (int j = 0; j < temLineTexList.size(); j++) {
				newList.add((String) temLineTexList.get(j));
			}
		}
		return newList;
	}

	/**
	 * 按文本样式调整字号后返回新风格。
	 */
	public static Style modCellStyleString(int w, int h, String textInOneJbox, Style style, int resolution) {
		// Runs the same adjustment as painting but with no Graphics2D and isPaint false, and
		// returns only the adjusted style. Other text styles return the input style unchanged.
		List lineTextList = BaseUtils.getLineTextList(textInOneJbox, style, null, h, w, resolution);
		if (style.getTextStyle() == TEXTSTYLE_SINGLELINEADJUSTFONT) {
			ContentLineGroup sc = singleLineAdjustFont(style, lineTextList, w, h, null, resolution, false);
			return sc.style;
		} else if (style.getTextStyle() == TEXTSTYLE_MULTILINEADJUSTFONT) {
			ContentLineGroup sc = mulitiLineAdjustFont(style, lineTextList, w, h, null, resolution, false);
			return sc.style;
		}
		return style;
	}
	
	/**
	 * Number of styles the interning cache holds now, including entries not yet evicted.
	 */
	public static long getStyleCacheSize() {
		return initializeStyle.size();
	}
}
