/*
 * Splits cell text into display lines that fit a cell's usable width, and estimates the height
 * that wrapped text needs. The entry points first hand the work to the process from
 * AutoChangeLineAndDrawManager when one is registered and supportAutoChangeLineAndDrawProcess
 * allows it. Otherwise lineTextListDealWithText builds the line strings, and processTextLineCount
 * applies the same width rules but only counts lines. Runs of characters accepted by isOneWordChar
 * stay together unless a run alone is wider than the cell, punctuation is kept off the start of a
 * line by pulling the character before it down, and real line breaks or the two-character escape
 * backslash-n force a break.
 */
package com.fr.base;

import com.fr.general.FRFont;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.CoreConstants;
import com.fr.stable.GraphDrawHelper;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.AutoChangeLineAndDrawProcess;
import com.fr.stable.memo.LocalMemoCache;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.PT;
import com.fr.stable.unit.UNIT;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本自动折行
 */
public class DefaultAutoChangeLine implements AutoChangeLineProvider {
    /**
     * Caches FontMetrics per FRFont for line counting. Each miss builds metrics at 96 dpi for the
     * font enlarged by getFontMetricsScale, so cached entries assume that factor stays fixed for
     * this instance.
     */
    private final LocalMemoCache<FRFont, FontMetrics> fontMetricsCache = new LocalMemoCache<>(this::calculateScaledFont);

    @Override
    public List<String> textAutoChangeLine(String content, Font font, Style style, UNIT cell_w,
                                           int resolution) {

        // A registered process does both splitting and measuring. It receives the style wrapped in
        // an ObjectHolder and the cell width, but not the font or the resolution.
        AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
        if (process == null || !supportAutoChangeLineAndDrawProcess()) {
            return autoChangeLine(content, font, style, cell_w, resolution);
        }
        return process.autoChangeLine(content, new ObjectHolder(style), cell_w);
    }


    /**
     * 计算出自动换行以及换行后的字符串.
     *
     * @param content 字符串
     * @param font    字符串使用的字体
     * @param style   被绘制的样式
     * @param cell_w  格子的宽度
     * @param resolution 当前分辨率
     * @return 自动换行的字符串
     */
    protected List<String> autoChangeLine(String content, Font font, Style style, UNIT cell_w,
                                          int resolution) {
        List<String> list = new ArrayList<>();
        // A null font falls back to the style's font, so style must be non-null in that case.
        if (font == null) {
            font = style.getFRFont();
        }
        //按放大倍数放大字体后计算
        Font scaledFont = font.deriveFont(font.getSize2D() * getFontMetricsScale());
        FontMetrics fm = GraphHelper.getFontMetrics(scaledFont);
        // The width is converted to pixels at the given resolution, reduced by padding and the
        // left border, then multiplied by the same factor as the font, so character widths and the
        // limit stay in one unit.
        lineTextListDealWithText(content, list, calculateShowWidth(cell_w.toPixD(resolution), style, resolution) * getFontMetricsScale(), scaledFont, fm);
        return list;
    }


    /**
     * 计算字体宽度时使用的放大倍数
     *
     * @return 放大倍数
     */
    protected int getFontMetricsScale() {
        // Factor applied to both the font size and the usable width; 1 measures at natural size.
        return 1;
    }

    /**
     * 是否支持使用自动换行和绘制的处理器
     *
     * @return true 支持
     */
    protected boolean supportAutoChangeLineAndDrawProcess() {
        // Returning false makes every entry point use this class's own splitting and counting,
        // even when a process is registered.
        return true;
    }


    /**
     * 计算显示所需要的有效宽度
     *
     * @param cell_w 格子的宽度
     * @param style  格子样式
     * @param resolution 当前分辨率
     * @return 格子能显示出的宽度
     */
    protected double calculateShowWidth(double cell_w, Style style, int resolution) {
        // Example: a 100 px cell with 2 px padding on each side and a 1 px left border leaves 95
        // px; the right border is not subtracted.
        return cell_w -
                PaddingConvertUtils.paddingLeftPT2PX(style.getPaddingLeft(), resolution) -
                PaddingConvertUtils.paddingRightPT2PX(style.getPaddingRight(), resolution) -
                style.getBorderLeftWidth();
    }

    /**
     * 处理字符串
     *
     * @param content 字符串
     * @param list    换行后的生成的字符串的数组
     * @param cell_w  当前格子的有效宽度
     * @param f       字体
     * @param fm      字体的FontMetrics
     */
    protected void lineTextListDealWithText(String content, List list, double cell_w, Font f, FontMetrics fm) {
        // lineTextListDealWithText keeps two buffers. lineTextSB holds the committed part of the
        // current line and wordSB holds the pending word. The word moves into the line only at the
        // next break opportunity, so an overflowing word can be pushed whole to the next line.
        StringBuffer lineTextSB = new StringBuffer();
        //一行字符串已占用的长度.
        int strWidthTotal = 0;
        //string最后一个多余的单词；
        StringBuffer wordSB = new StringBuffer();
        int wordWidth = 0;
        // The helpers update this array in place: index 0 is the pending word's width and index 1
        // is the committed line's width, both in pixels of fm.
        int[] widthContains = new int[]{wordWidth, strWidthTotal};
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            // A word character right after another word character extends the current run. The
            // helpers take the word buffer first and the line buffer second, so their parameter
            // named lineSB is the word and wordSB is the line.
            if (i != 0 && isOneWordChar(c) && isOneWordChar(content.charAt(i - 1))) {
                dealWithTextNumOrLetter(content, i, list, cell_w, widthContains, wordSB, lineTextSB, fm);
            } else if (c == '\n' || (c == '\r' && (i + 1 < content.length() && content.charAt(i + 1) != '\n'))) {
                dealWithTextChangeLineSymbol(content, i, list, cell_w, widthContains, wordSB, lineTextSB, fm);
            } else if (c == '\\' && i + 1 < content.length() && content.charAt(i + 1) == 'n') {
                // Backslash followed by n is a manual break; the post-increment passes the helper
                // the backslash index and makes the loop skip the n.
                dealWidthTextManualChangeLine(content, i++, list, cell_w, widthContains, wordSB, lineTextSB, fm);
            } else {
                int temp = 0;
                // A doubled backslash stands for one literal backslash; temp records the extra
                // consumed character so the punctuation lookback steps back one more position.
                if (c == '\\' && i + 1 < content.length() && content.charAt(i + 1) == '\\') {
                    c = content.charAt(++i);
                    temp++;
                }
                // Any other character closes the pending word. If the line plus the word no longer
                // fit and the line is non-empty, the line is emitted before the word is attached,
                // so the word starts the next line.
                if (widthContains[1] + widthContains[0] > cell_w && lineTextSB.length() > 0) {  //添加之前的line.
                    //判断标点符号。
                    if (isPunctuationAtLineHead(i, content)) {
                        //标点符号不能都头
                        for (int index = lineTextSB.length(); index > 0; index--) {
                            char word = lineTextSB.charAt(index - 1);
                            lineTextSB.deleteCharAt(index - 1);
                            if (!BaseUtils.isPunctuation(word)) {
                                break;
                            }
                        }
                    }
                    list.add(lineTextSB.toString());
                    // The new line restarts empty with width 0. In the punctuation case it instead
                    // starts with the removed characters reinserted at its head, and their width
                    // as the starting line width.
                    lineTextSB.delete(0, lineTextSB.length());
                    //line里是否有标点符合，上一行末尾的标点符号是否要插入到本行。
                    widthContains[1] = isPunctuationAtLineHead(i, content) ? dealWithPunctuationAtLinehead(i, fm, content, lineTextSB, wordSB.length(), temp) : 0;
                }
                // The pending word joins the line and its width is added; the current character
                // then becomes the new pending word.
                lineTextSB.append(wordSB);
                widthContains[1] = widthContains[1] + widthContains[0];
                wordSB.delete(0, wordSB.length());
                widthContains[0] = 0;
                wordSB.append(c);
                if (f.canDisplay(c)) {
                    widthContains[0] = fm.charWidth(c);
                } else {
                    // A character the font cannot display is measured with a Song typeface of the
                    // same style and size, whose name comes from the locale text.
                    widthContains[0] = GraphDrawHelper.getFontMetrics(FRFont.getInstance(InterProviderFactory.getProvider().getLocText("Fine-Core_Base_Song_TypeFace"), f.getStyle(), f.getSize())).charWidth(c);
                }
            }

        }
        // After the last character, the pending word goes on its own line if it overflows a
        // non-empty line; otherwise it is appended. Empty content gives a list with one empty
        // string.
        if ((widthContains[1] + widthContains[0]) > cell_w && lineTextSB.length() > 0) {
            list.add(lineTextSB.toString());
            list.add(wordSB.toString());
        } else {
            lineTextSB.append(wordSB);
            list.add(lineTextSB.toString());
        }

    }


    /**
     * 是否是标点符号前的字符
     *
     * @param i       标点符号的索引
     * @param content 整个内容
     * @return true 是
     */
    protected boolean isPunctuationAtLineHead(int i, String content) {
        // Requires i > 1, so the check never fires for the second character; it looks only at
        // content[i - 1].
        return i > 1 && BaseUtils.isPunctuation(content.charAt(i - 1));
    }


    /**
     * Rebuilds the head of the new line. Starting just before the pending word, and before the
     * escaped backslash when temp is 1, it walks backwards, inserting each character at position 0
     * and adding its width, and stops after the first non-punctuation character. It returns 0 when
     * too few characters precede.
     */
    private static int dealWithPunctuationAtLinehead(int currentIndex, FontMetrics fm, String content, StringBuffer lineSB, int wordSB, int temp) {
        if (currentIndex < wordSB + 1 + temp) {
            return 0;
        }
        int width = 0;
        for (int index = currentIndex - 1 - wordSB - temp; index >= 0; index--) {
            width += fm.charWidth(content.charAt(index));
            lineSB.insert(0, content.charAt(index));
            if (!BaseUtils.isPunctuation(content.charAt(index))) {
                break;
            }
        }
        return width;
    }


    /**
     * If the run alone would exceed the width, any committed line with width is emitted first,
     * then the run so far becomes its own line. A run longer than the cell is therefore cut at the
     * limit.
     */
    private static void dealWithTextNumOrLetter(String content, int i, List list, double cell_w, int[] widthContains, StringBuffer lineSB, StringBuffer wordSB, FontMetrics fm) {
        if (widthContains[0] + fm.charWidth(content.charAt(i)) > cell_w) {
            if (widthContains[1] > 0) {
                list.add(wordSB.toString());
                wordSB.delete(0, wordSB.length());
                widthContains[1] = 0;
            }
            list.add(lineSB.toString());
            lineSB.delete(0, lineSB.length());
            widthContains[0] = 0;

        }
        lineSB.append(content.charAt(i));
        widthContains[0] = widthContains[0] + fm.charWidth(content.charAt(i));
    }


    /**
     * The newline is appended to the pending word. Word and line are then emitted as one entry, or
     * as two when the word overflows a non-empty line. Everything is cleared so the next character
     * starts a fresh line, and emitted strings keep their trailing newline.
     */
    private static void dealWithTextChangeLineSymbol(String content, int i, List list, double cell_w, int[] widthContains, StringBuffer lineSB, StringBuffer wordSB,
                                                     FontMetrics fm) {
        lineSB.append('\n');
        if ((widthContains[1] + widthContains[0]) > cell_w && wordSB.length() > 0) {
            list.add(wordSB.toString());
            list.add(lineSB.toString());
        } else {
            wordSB.append(lineSB);
            list.add(wordSB.toString());
        }
        wordSB.delete(0, wordSB.length());
        widthContains[1] = 0;
        lineSB.delete(0, lineSB.length());
        widthContains[0] = 0;
    }

    /**
     * Handles the escaped backslash-n in the same way as a real break, so the emitted string ends
     * with a real newline character.
     */
    private static void dealWidthTextManualChangeLine(String content, int i, List list, double cell_w, int[] widthContains, StringBuffer lineSB, StringBuffer wordSB,
                                                      FontMetrics fm) {
        i++;
        lineSB.append('\n');
        if ((widthContains[1] + widthContains[0]) > cell_w && wordSB.length() > 0) {
            list.add(wordSB.toString());
            list.add(lineSB.toString());
        } else {
            wordSB.append(lineSB);
            list.add(wordSB.toString());
        }
        wordSB.delete(0, wordSB.length());
        widthContains[1] = 0;
        lineSB.delete(0, lineSB.length());
        widthContains[0] = 0;
    }


    /**
     * 计算单元格高度，自适应高度
     *
     * @param contentStr 内容
     * @param style      格子的风格
     * @param cell_w     格子的宽度
     * @return 格子的高度
     */
    @Override
    public UNIT analyzeAutoChangeTextPreferredHeight(String contentStr, Style style, UNIT cell_w) {
        if (style == null) {
            // Without a style, the default style supplies the padding, font and spacing read
            // below.
            style = Style.DEFAULT_STYLE;
        }
        // Null or empty text returns 0 pt before any measuring.
        if (contentStr == null || contentStr.length() <= 0) {
            return PT.valueOf(0.0F);
        }
        if (style.getRotation() != 0) {  //旋转了
            // Rotated text is measured as one block: the height of the bounding box of the string
            // turned by the negated rotation, with no wrapping, padding or spacing.
            return PT.valueOf((float) GraphHelper.stringDimensionWithRotation(contentStr, style.getFRFont(), -style.getRotation(), CoreConstants.DEFAULT_FRC).getHeight());
        }
        return calTextPreferredHeight(contentStr, style, cell_w);
    }

    /**
     * 计算格子行高，除开边框和padding
     *
     * @param contentStr 字符串
     * @param style      格子的风格
     * @param cell_w     格子的宽度
     * @return 格子的首选高度
     */
    private UNIT calTextPreferredHeight(String contentStr, Style style, UNIT cell_w) {
        //计算行数
        int n = getLineTextCount(contentStr, style, cell_w);
        // The count from getLineTextCount may itself come from the process; the height is then
        // computed either here or by the process from that count.
        AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
		if (process == null || !supportAutoChangeLineAndDrawProcess()) {
			return calTextPreferredHeight(style, n);
		} else {
			return process.getLinedTextHeight(n, new ObjectHolder(style));
		}
    }

    private UNIT calTextPreferredHeight(Style style, int n) {
        // Example: with 3 lines at a 16 px line height, 48 px converted from 96 dpi is added to
        // the spacing.
        return calLineSpacing(style, n).add(FU.valueOfPix(getFontMetrics(style.getFRFont()).getHeight() * n, 96));
    }

    public  FontMetrics getFontMetrics(FRFont frFont) {
        // Metrics use the font adjusted to 96 dpi, the base resolution the counting and height
        // code also use.
        return BaseUtils.getFontMetrics(frFont.applyResolutionNP(96));
    }


    /**
     * 格子的间距
     *
     * @param style 样式
     * @param n     行数
     */
    protected UNIT calLineSpacing(Style style, int n) {
        // Example: spacing after 2, spacing before 3 and line spacing 1 with n = 4 gives 9 pt.
        return PT.valueOf(style.getSpacingAfter() + style.getSpacingBefore() + style.getLineSpacing() * n);
    }

    /**
     * 当前单元格（可能是左右合并的格子）的字符串有几行
     *
     * @param contentStr 内容
     * @param style      格子样式
     * @param cell_w     格子的宽度
     * @return 行数
     */
    protected int getLineTextCount(String contentStr, Style style, UNIT cell_w) {
        if (style.getRotation() != 0) {
            return 1;
        }
        // A non-zero text style skips width-based wrapping, so only explicit breaks are counted.
        if (style.getTextStyle() != 0) {
            char[] chars = contentStr.toCharArray();
            return dealNotWrapTextCount(chars);
        }
        return dealWrapTextCount(contentStr, style, cell_w);
    }

    private static int dealNotWrapTextCount(char[] chars) {
        // flag marks that the current line has content. Each newline, lone carriage return or
        // escaped backslash-n adds a line and clears flag, and a final line counts only if content
        // follows the last break. Examples: a\nb gives 2, a\n gives 1, \n\n gives 2, empty gives
        // 0.
        boolean flag = false;
        int n = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\\') {
                if (i + 1 < chars.length && chars[i + 1] == 'n') {
                    i++;
                    n++;
                    if (flag) {
                        flag = false;
                    }
                } else if (!flag) {
                    flag = true;
                }
            } else if (chars[i] == '\n' || (chars[i] == '\r' && (i + 1 < chars.length && chars[i + 1] != '\n'))) {
                n++;
                if (flag) {
                    flag = false;
                }
            } else if (!flag) {
                flag = true;
            }
        }
        if (flag) {
            n++;
        }
        return n;
    }

    protected int dealWrapTextCount(String contentStr, Style style, UNIT cell_w) {
        AutoChangeLineAndDrawProcess process = AutoChangeLineAndDrawManager.getProcess();
		if (process == null || !supportAutoChangeLineAndDrawProcess()) {
			return processTextLineCount(contentStr, style, cell_w);
		} else {
			return process.getAutoChangeLineCount(contentStr, new ObjectHolder(style), cell_w);
		}
    }

    protected int processTextLineCount(String contentStr, Style style, UNIT cell_w) {
        // Counts lines with the rules of lineTextListDealWithText without building strings. It
        // always measures at 96 dpi with cached metrics and has no fallback font for characters
        // the font cannot display.
        int n = 0;
        char[] chars = contentStr.toCharArray();
        FRFont font = style.getFRFont();
        FontMetrics fm = fontMetricsCache.get(font);
        double cw = calculateShowWidth(cell_w.toPixD(96), style, 96) * getFontMetricsScale();
        //一行字符串已占用的长度.
        int strWidthTotal = 0;
        //当前行是否已有字符
        boolean isLineHasChar = false;
        //string最后一个多余的单词的宽度；
        int wordWidth = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            // An overflowing run counts the committed line, if it has width, and the run so far as
            // finished lines, then continues on an empty line.
            if (i != 0 && isOneWordChar(chars[i]) && isOneWordChar(chars[i - 1])) {
                int nextCharWidth = fm.charWidth(chars[i]);
                if (wordWidth + nextCharWidth > cw) {
                    if (strWidthTotal > 0) {
                        n++;
                        isLineHasChar = false;
                        strWidthTotal = 0;
                    }
                    n++;
                    wordWidth = 0;
                }
                wordWidth += nextCharWidth;
            } else if (isSwitchLine(chars, i) || isLN(chars, i)) {
                // For the escaped backslash-n the n is skipped. A break finishes one line, or two
                // when the pending word overflows a non-empty line.
                if (isLN(chars, i)) {
                    i++;
                }
                if (strWidthTotal + wordWidth > cw && isLineHasChar) {
                    n += 2;
                } else {
                    n++;
                }
                isLineHasChar = false;
                strWidthTotal = 0;
                wordWidth = 0;
            } else {
                // A doubled backslash counts as one character; only the second one is measured.
                if (chars[i] == '\\' && i + 1 < chars.length && chars[i + 1] == '\\') {
                    i++;
                }
                // On overflow the line is counted, and the next line starts with the width from
                // dealLineWidthWithPunctuation. That lookback starts at chars[i - 2], whatever the
                // pending word's length.
                if (strWidthTotal + wordWidth > cw && isLineHasChar) {
                    n++;
                    //添加之前的line.
                    //line里是否有标点符合，上一行末尾的标点符号是否要插入到本行。
                    strWidthTotal = isPunctuationAtLineHead(i, chars) ? dealLineWidthWithPunctuation(i, chars, fm) : 0;
                }
                isLineHasChar = true;
                //一行的宽度加上这一个单词的宽度
                strWidthTotal = strWidthTotal + wordWidth;
                char word = chars[i];
                wordWidth = fm.charWidth(word);
            }
        }
        // The trailing content counts as one line, or two when its last word overflows a non-empty
        // line, so even empty text yields 1 here.
        if ((strWidthTotal + wordWidth) > cw && isLineHasChar) {
            n += 2;
        } else {
            n++;
        }
        return n;
    }

    protected boolean isOneWordChar(char c) {
        // Decides which characters glue into unbreakable runs; an override changes both splitting
        // and counting.
        return BaseUtils.isNumOrLetter(c);
    }


    /**
     * 是否是标点符号前面的字符
     *
     * @param i     标点符号的索引
     * @param chars 全部字符
     * @return true 是
     */
    private boolean isPunctuationAtLineHead(int i, char[] chars) {
        if (i > 1 && (BaseUtils.isPunctuation(chars[i - 1]))) {
            return true;
        }
        return false;
    }

    private FontMetrics calculateScaledFont(FRFont font) {
        // The size is multiplied by the same factor as the width, so cached metrics match the
        // scaled limit.
        return getFontMetrics(font.applySize(font.getSize2D() * getFontMetricsScale()));
    }

    private boolean isLN(char[] chars, int i) {
        return chars[i] == '\\' && i + 1 < chars.length && chars[i + 1] == 'n';
    }

    private boolean isSwitchLine(char[] chars, int i) {
        return chars[i] == '\n' || ((chars[i] == '\r')
                && (i + 1 < chars.length && chars[i + 1] != '\n'));
    }

    private int dealLineWidthWithPunctuation(int i, char[] chars, FontMetrics fm) {
        // Adds widths backwards from chars[i - 2] through the first non-punctuation character;
        // this is the width the new line starts with.
        if (i < 2) {
            return 0;
        }
        int width = 0;
        for (int index = i - 2; index >= 0; index--) {
            width += fm.charWidth(chars[index]);
            // 标点符号全部占入上一行
            if (!BaseUtils.isPunctuation(chars[index])) {
                break;
            }
        }
        return width;
    }


}
