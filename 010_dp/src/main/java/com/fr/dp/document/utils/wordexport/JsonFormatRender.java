/*
 * Renders a map as indented, JSON-style text inside one run of a Word paragraph, one value per
 * line. render creates the run and passes the map to appendObjectText, which walks the entries and
 * recurses through appendObjectText and appendArrayText for nested maps and lists. Both share the
 * indentLevel field: opening helpers raise it after printing their line and closing helpers lower
 * it before printing theirs, so a finished render leaves it where it started. Every element except
 * the last in its container is followed by a comma.
 */
package com.fr.dp.document.utils.wordexport;

import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFParagraph;
import com.fr.third.v2.org.apache.poi.xwpf.usermodel.XWPFRun;

import java.util.List;
import java.util.Map;

public class JsonFormatRender implements ParagraphRender {
    /**
     * Nesting depth for the next printed line; getIndentString turns each level into three spaces.
     */
    private int indentLevel = 0;
    private final Map<String, Object> objectMap;

    public JsonFormatRender(Map<String, Object> objectMap) {
        this.objectMap = objectMap;
    }

    @Override
    public void render(XWPFParagraph xwpfParagraph) {
        // A null map adds no run, so the paragraph is left as it was.
        if (objectMap == null) {
            return;
        }
        XWPFRun xwpfRun = xwpfParagraph.createRun();
        appendObjectText(xwpfRun, objectMap, false, null);
    }

    /**
     * hasNext says whether this object has a following sibling in its parent and so closes with
     * "}," instead of "}"; key is null at the top level and inside arrays, giving a bare "{". For
     * example, a: 1 and b holding c: null prints "{", then "a": 1, and "b": { at three spaces,
     * "c": null at six, } at three, and } at zero.
     */
    private void appendObjectText(XWPFRun xwpfRun, Map<String, Object> objectMap, boolean hasNext, String key) {
        openBrace(xwpfRun, key);
        String indentStr;
        int size = objectMap.size();
        int i = 1;
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            // i counts from 1, so only the last entry gets no comma: with two entries, i=1 gives
            // "," and i=2 gives "".
            String hasNextStr = size > i ? "," : "";
            if (entry.getValue() == null) {
                indentStr = getIndentString();
                xwpfRun.setText(indentStr + "\"" + entry.getKey() + "\": null" + hasNextStr);
                xwpfRun.addBreak();
            } else if (entry.getValue() instanceof Number || entry.getValue() instanceof Boolean) {
                indentStr = getIndentString();
                xwpfRun.setText(indentStr + "\"" + entry.getKey() + "\": " + entry.getValue() + hasNextStr);
                xwpfRun.addBreak();
            } else if (entry.getValue() instanceof Map) {
                // A nested map prints its own key line and closing brace, so the comma choice is
                // passed down as size > i instead of using hasNextStr.
                appendObjectText(xwpfRun, (Map<String, Object>) entry.getValue(), size > i, entry.getKey());
            } else if (entry.getValue() instanceof List) {
                appendArrayText(xwpfRun, (List<Object>) entry.getValue(), size > i, entry.getKey());
            } else {
                // Any other value type is written through string concatenation inside double
                // quotes.
                xwpfRun.setText(getIndentString() + "\"" + entry.getKey() + "\": \"" + entry.getValue() + "\"" + hasNextStr);
                xwpfRun.addBreak();
            }
            i++;
        }
        if (hasNext) {
            closeBraceWithComma(xwpfRun);
        } else {
            closeBrace(xwpfRun);
        }
    }

    /**
     * Mirrors appendObjectText for lists: elements print without keys, and nested maps and lists
     * get the comma flag passed down as size > i.
     */
    private void appendArrayText(XWPFRun xwpfRun, List<Object> array, boolean hasNext, String key) {
        openBracket(xwpfRun, key);
        int size = array.size();
        int i = 1;
        for (Object e : array) {
            String hasNextStr = size > i ? "," : "";
            if (e == null) {
                xwpfRun.setText(getIndentString() + "null" + hasNextStr);
                xwpfRun.addBreak();
            } else if (e instanceof Number || e instanceof Boolean) {
                xwpfRun.setText(getIndentString() + e + hasNextStr);
                xwpfRun.addBreak();
            } else if (e instanceof Map) {
                appendObjectText(xwpfRun, (Map<String, Object>) e, size > i, null);
            } else if (e instanceof List) {
                appendArrayText(xwpfRun, (List<Object>) e, size > i, null);
            } else {
                xwpfRun.setText(getIndentString() + "\"" + e + "\"" + hasNextStr);
                xwpfRun.addBreak();
            }
            i++;
        }
        if (hasNext) {
            closeBracketWithComma(xwpfRun);
        } else {
            closeBracket(xwpfRun);
        }
    }

    private void openBrace(XWPFRun xwpfRun, String key) {
        if (key == null) {
            xwpfRun.setText(getIndentString() + "{");
        } else {
            xwpfRun.setText(getIndentString() + "\"" + key + "\": {");
        }
        xwpfRun.addBreak();
        // Raised after the opening line prints, so the opening sits at the parent's depth and the
        // contents one level deeper.
        indentLevel++;
    }

    private void closeBrace(XWPFRun xwpfRun) {
        // Lowered before printing so the closing brace lines up with its opening line.
        indentLevel--;
        xwpfRun.setText(getIndentString() + "}");
        xwpfRun.addBreak();
    }

    private void closeBraceWithComma(XWPFRun xwpfRun) {
        indentLevel--;
        xwpfRun.setText(getIndentString() + "},");
        xwpfRun.addBreak();
    }

    private void openBracket(XWPFRun xwpfRun, String key) {
        if (key == null) {
            xwpfRun.setText(getIndentString() + "[");
        } else {
            xwpfRun.setText(getIndentString() + "\"" + key + "\": [");
        }
        xwpfRun.addBreak();
        indentLevel++;
    }

    private void closeBracket(XWPFRun xwpfRun) {
        indentLevel--;
        xwpfRun.setText(getIndentString() + "]");
        xwpfRun.addBreak();
    }

    private void closeBracketWithComma(XWPFRun xwpfRun) {
        indentLevel--;
        xwpfRun.setText(getIndentString() + "],");
        xwpfRun.addBreak();
    }

    /**
     * Three spaces per level: level 2 gives six spaces and level 0 an empty string.
     */
    private String getIndentString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indentLevel; i++) {
            sb.append("   ");
        }
        return sb.toString();
    }
}
