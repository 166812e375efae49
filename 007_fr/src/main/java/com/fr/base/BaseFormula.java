/*
 * Holds a formula expression together with its cached calculation result. The content is stored
 * without its leading "=": getContent and getTransferContent add it back, and getPureContent
 * returns it bare. setContent also recomputes the stable flag from the raw input. The transient
 * result is still written by hand in writeObject and readObject, and in XML it goes out as an
 * object element after the "Attributes" element. The two reserve flags are written only when they
 * differ from their defaults, false and true, which readXML uses when an attribute is absent.
 */
package com.fr.base;

import com.fr.common.annotations.Open;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.log.FineLoggerFactory;
import com.fr.script.CalculatorUtils;
import com.fr.stable.AbstractFormulaProvider;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.ModColumnRowProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.antlr.ANTLRException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@Open
public abstract class BaseFormula extends AbstractFormulaProvider implements XMLable, ColumnRowRelated {

    /**
     * Kept without a leading "=" when set through setContent; subclasses can also assign this
     * protected field directly.
     */
    protected String content = "";
    private String transferContent = "";
    private transient Object result = null;
    private transient Object originResult = null;
    private boolean reserveInResult = false;
    private boolean reserveOnWriteOrAnaly = true;

    private boolean stable = true;
    private String excelTransferContent = "";


    public static String getPureFormulaContent(String content) {
        if (StableUtils.canBeFormula(content)) {
            // Drops the first character only when StableUtils.canBeFormula accepts the content;
            // otherwise the text is returned unchanged.
            return content.substring(1);
        }
        return content;
    }

    @Override
    public String getContent() {
        // The test trims but the return does not, so "A1" becomes "=A1" while " =A1" is returned
        // as is.
        if (content.trim().startsWith("=")) {
            return content;
        } else {
            return "=" + content;
        }
    }

    @Override
    public String getPureContent() {
        if (content.trim().startsWith("=")) {
            return content.substring(1);

        } else {
            return content;
        }
    }

    @Override
    public void setContent(String s) {
        content = s;
        // The stable flag is computed from the raw argument, before any trimming or stripping.
        stable = FormulaUtils.stableFormula(content);
        if (content.trim().startsWith("=")) {
            // Only input starting with "=" is trimmed, so "  =SUM(A1) " is stored as "SUM(A1)",
            // while text without "=" keeps its surrounding spaces.
            content = content.trim().substring(1);
        }
    }

    @Override
    public String getTransferContent() {
        if (transferContent.trim().startsWith("=")) {
            return transferContent;
        } else {
            return "=" + transferContent;
        }
    }

    public void setTransferContent(String transferContent) {
        this.transferContent = transferContent;
        if (this.transferContent.trim().startsWith("=")) {
            // Same normalisation as setContent: e.g. " =B2" is stored as "B2".
            this.transferContent = this.transferContent.trim().substring(1);
        }
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public void setResult(Object result) {
        this.result = result;
    }

    public void setOriginResult(Object originResult) {
        this.originResult = originResult;
    }

    public Object getResultForCurrentValue() {
        // originResult wins unless it is null or Primitive.NULL, in which case the calculated
        // result is returned.
        if (originResult != null && originResult != Primitive.NULL) {
            return originResult;
        }
        return result;
    }

    /**
     * 重算时是否保留计算值
     */
    @Override
    public boolean isReserveInResult() {
        return reserveInResult;
    }

    /**
     * 重算时是否保留计算值
     *
     * @param reserveInResult 是否保留计算值
     */
    public void setReserveInResult(boolean reserveInResult) {
        this.reserveInResult = reserveInResult;
    }

    /**
     * 公式保存时是否保留计算值
     */
    @Override
    public boolean isReserveOnWriteOrAnaly() {
        return reserveOnWriteOrAnaly;
    }

    /**
     * 公式保存时是否保留计算值
     *
     * @param reserveOnWriteOrAnaly 是否保留计算值
     */
    public void setReserveOnWriteOrAnaly(boolean reserveOnWriteOrAnaly) {
        this.reserveOnWriteOrAnaly = reserveOnWriteOrAnaly;
    }


    /**
     * 是否为空
     *
     * @return 是否为空
     */
    @Override
    public boolean isEmpty() {
        // True when the stored content is "", which getContent turns into "="; setContent("=")
        // also leads here because stripping leaves "".
        return ComparatorUtils.equals("=", getContent());
    }

    public boolean isResult() {
        return false;
    }

    public boolean isStable() {
        return stable;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    @Override
    public void modColumnRow(ModColumnRowProvider mm) {
        // Blank content is skipped so mod_fm_statement is never called on empty text; setContent
        // then recomputes the stable flag for the new text.
        if (StringUtils.isBlank(content)) {
            return;
        }
        setContent(mm.mod_fm_statement(content));
    }

    public ColumnRow[] getRelatedColumnRows() {
        if (StringUtils.isNotBlank(content)) {
            try {
                // A parse failure is logged and reported as an empty array, the same as blank
                // content.
                return CalculatorUtils.relatedColumnRowArray(content);
            } catch (ANTLRException ex) {
                FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
            }
        }

        return new ColumnRow[0];
    }

    @Override
    public String[] dependence(CalculatorProvider cal) {
        return BaseScriptUtils.getDependenceByFormula(getPureContent());
    }

    public String getExcelTransferContent() {
        return excelTransferContent;
    }

    public void setExcelTransferContent(String excelTransferContent) {
        this.excelTransferContent = excelTransferContent;
    }

    private void readObject(ObjectInputStream input) throws ClassNotFoundException, IOException {
        // The read order must match writeObject: default fields first, then the transient result.
        input.defaultReadObject();
        result = input.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(result);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called once per child node; "Attributes" carries the flags and content text, "O" carries
        // the stored result.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attributes".equals(tagName)) {
                setReserveInResult(reader.getAttrAsBoolean("reserveExecute", false));
                setReserveOnWriteOrAnaly(reader.getAttrAsBoolean("reserveInWeb", true));
                String content = reader.getElementValue();
                // A missing element value leaves the current content unchanged.
                if (content != null) {
                    setContent(content);
                }
            } else if ("O".equals(tagName)) {
                setResult(GeneralXMLTools.readObject(reader));
            }
        }
    }


    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes");
        // Flags are written only when they differ from the defaults readXML assumes, keeping the
        // XML short while round-tripping correctly.
        if (this.isReserveInResult()) {
            writer.attr("reserveExecute", this.isReserveInResult());
        }

        if (!this.isReserveOnWriteOrAnaly()) {
            writer.attr("reserveInWeb", this.isReserveOnWriteOrAnaly());
        }

        writer.textNode(getContent());
        writer.end();

        // With a null result no object element is written, so reading back leaves the result null.
        if (result != null) {
            GeneralXMLTools.writeObject(writer, result);
        }
    }


    /**
     * 判断两个表达式是否相等
     *
     * @param obj 比较对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // Equality compares the two flags and the content with "=" added, so "A1" and "=A1"
        // compare equal; result, transferContent and stable are not compared.
        return obj instanceof BaseFormula &&
                this.isReserveInResult() == ((BaseFormula) obj).isReserveInResult() &&
                this.isReserveOnWriteOrAnaly() == ((BaseFormula) obj).isReserveOnWriteOrAnaly() &&
                ComparatorUtils.equals(this.getContent(), ((BaseFormula) obj).getContent());
    }


    @Override
    public String toString() {
        return this.getContent();
    }

    @Override
    public BaseFormula clone() throws CloneNotSupportedException {
        // super.clone already copies every field shallowly, so the result object is shared between
        // the copy and the original.
        BaseFormula baseFormula = (BaseFormula) super.clone();
        baseFormula.content = this.content;
        baseFormula.transferContent = this.transferContent;
        baseFormula.result = result;
        baseFormula.reserveInResult = reserveInResult;
        baseFormula.reserveOnWriteOrAnaly = reserveOnWriteOrAnaly;
        baseFormula.stable = stable;
        return baseFormula;
    }

    public static FormulaBuilder createFormulaBuilder()  {
        return new FormulaBuilder();
    }

}
