/*
 * Picks the XML writer for a value according to its runtime class. as() tests the types in a fixed
 * order, and the first match wins. Numbers and booleans are written as their text with a short
 * type code, dates as epoch milliseconds, and images through GeneralXMLTools. Arrays, formulas,
 * parameters and widget names are handed to XML wrappers. Any other object falls back to its
 * string form.
 */
package com.fr.general;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ArrayProvider;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.js.WidgetName;
import com.fr.stable.xml.ObjectXMLWriter;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.stable.xml.XML;
import com.fr.stable.xml.XMLPrintWriter;

import java.awt.Image;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/*
 * 用于查询真的Object对应的XMLWriter
 *
 */
public class BaseObjectXMLWriterFinder implements ObjectXMLWriterFinder {

    /**
     * 根据java对象找到对应的xmlwritor
     *
     * @param object java对象
     * @return xmlwriter
     */
    public ObjectXMLWriter as(Object object) {
        // Primitive.NULL is treated like Java null; the NULL writer only names its type and relies
        // on the base class for writing.
        if (object == null || object == Primitive.NULL) {
            return new NULL();
        } else if (object instanceof Boolean) {
            return new BOOLEAN((Boolean) object);
        } else if (object instanceof Integer) {
            return new INTEGER((Integer) object);
        } else if (object instanceof Long) {
            return new LONG((Long) object);
        } else if (object instanceof Double) {
            return new DOUBLE((Double) object);
        } else if (object instanceof Float) {
            return new FLOAT((Float) object);
        } else if (object instanceof BigInteger) {
            return new BIGI((BigInteger) object);
        } else if (object instanceof BigDecimal) {
            return new BIGD((BigDecimal) object);
        } else if (object instanceof Date) {
            // Date subclasses such as java.sql.Timestamp also match here and are written as their
            // millisecond time.
            return new DATE((Date) object);
        } else if (object instanceof java.awt.Image) {
            return new IMAGE((java.awt.Image) object);
        } else if (object instanceof ArrayProvider) {
            return new FARRAYXML((ArrayProvider) object);
        } else if (object instanceof FormulaProvider) {
            FormulaProvider f = (FormulaProvider) object;
            String tag = f.getXmlTag();
            // The formula's own XML tag picks the wrapper: TFC gives type RFormula, ScriptFormula
            // gives ScriptFormula, and any other tag gives Formula.
            if ("TFC".equals(tag)) {
                return new RESULT_FORMULA(f);
            } else if ("ScriptFormula".equals(tag)) {
                return new SCRIPT_FORMULA(f);
            }

            return new FORMULA(f);
        } else if (object instanceof ParameterProvider) {
            return new PARA((ParameterProvider) object);
        } else if (object instanceof WidgetName) {
            return new WIDGETNAME((WidgetName) object);
        } else {
            // Any type not matched above reaches this fallback, including strings.
            return new ElseAsString(object);
        }
    }

    /**
     * Each ToString subclass only stores the value and names a type code; e.g. Boolean.TRUE is
     * written as the text true with type B.
     */
    private static class BOOLEAN extends ToString {
        BOOLEAN(Boolean value) {
            this.ob = value;
        }

        public String type() {
            return "B";
        }

    }

    private static class INTEGER extends ToString {

        INTEGER(Integer value) {
            this.ob = value;
        }

        public String type() {
            return "I";
        }

    }

    private static class LONG extends ToString {
        LONG(Long value) {
            this.ob = value;
        }

        public String type() {
            return "L";
        }

    }

    private static class DOUBLE extends ToString {
        DOUBLE(Double value) {
            this.ob = value;
        }

        public String type() {
            return "D";
        }

    }

    private static class FLOAT extends ToString {
        FLOAT(Float value) {
            this.ob = value;
        }

        public String type() {
            return "F";
        }
    }

    private static class BIGI extends ToString {
        BIGI(BigInteger value) {
            this.ob = value;
        }

        public String type() {
            return "BigInteger";
        }
    }

    private static class BIGD extends ToString {

        BIGD(BigDecimal value) {
            this.ob = value;
        }

        public String type() {
            return "BigDecimal";
        }
    }


    private static class DATE extends ObjectXMLWriter {
        private Date value;

        DATE(Date value) {
            this.value = value;
        }

        public String type() {
            return "Date";
        }

        public void writeXML(XMLPrintWriter writer) {
            // Written as milliseconds since the epoch, e.g. the epoch itself gives 0.
            writer.textNode(String.valueOf(value.getTime()));
        }

    }

    private static class IMAGE extends ObjectXMLWriter {
        private Image value;

        IMAGE(Image value) {
            this.value = value;
        }

        public String type() {
            return "Image";
        }

        public void writeXML(XMLPrintWriter writer) {
            GeneralXMLTools.writeImage(writer, this.value);
        }

    }

    /**
     * Holds the value in the inherited xml field, so writing it is left to XML; only the type name
     * is set here.
     */
    private static class FARRAYXML extends XML {

        public FARRAYXML(ArrayProvider ar) {
            this.xml = ar;
        }

        public String type() {
            return "FARRAY";
        }

    }

    private static class WIDGETNAME extends XML {
        public WIDGETNAME(WidgetName arg) {
            this.xml = arg;
        }

        public String type() {
            return "WidgetName";
        }


        /**
         * The plain WidgetName class is shortened to its simple name; any other class keeps its
         * fully qualified name.
         */
        public String className() {
            Class cls = ((Object) this.xml).getClass();
            String name = cls.getName();
            if (name.endsWith(".WidgetName")) {
                name = "WidgetName";
            }
            return name;
        }

    }

    private static class FORMULA extends XML {

        FORMULA(FormulaProvider f) {
            this.xml = f;
        }

        public String type() {
            return "Formula";
        }


        /**
         * Only a class whose name ends in .Formula is shortened; other formula classes keep their
         * full name.
         */
        public String className() {
            Class cls = ((Object) this.xml).getClass();
            String name = cls.getName();
            if (name.endsWith(".Formula")) {
                name = "Formula";
            }
            return name;
        }

    }

    private static class SCRIPT_FORMULA extends XML {

        SCRIPT_FORMULA(FormulaProvider f) {
            this.xml = f;
        }

        public String type() {
            return "ScriptFormula";
        }


        /**
         * Only a class whose name ends in .ScriptFormula is shortened; other classes keep their
         * full name.
         */
        public String className() {
            Class cls = ((Object) this.xml).getClass();
            String name = cls.getName();
            if (name.endsWith(".ScriptFormula")) {
                name = "ScriptFormula";
            }
            return name;
        }

    }

    private static class RESULT_FORMULA extends XML {

        RESULT_FORMULA(FormulaProvider f) {
            this.xml = f;
        }

        public String type() {
            return "RFormula";
        }


        /**
         * A class ending in .ResultFormula is reported as RFormula, matching type(); other classes
         * keep their full name.
         */
        public String className() {
            Class cls = ((Object) this.xml).getClass();
            String name = cls.getName();
            if (name.endsWith(".ResultFormula")) {
                name = "RFormula";
            }
            return name;
        }

    }

    private static class PARA extends XML {

        PARA(ParameterProvider xml) {
            this.xml = xml;
        }

        public String type() {
            return "Parameter";
        }

    }

    public static class ElseAsString extends ObjectXMLWriter {

        private Object object;

        public ElseAsString(Object object) {
            this.object = object;
        }


        @Override
        public void writeXML(XMLPrintWriter writer) {
            // Text comes from GeneralUtils.objectToString and passes through
            // StableUtils.writeSpecialString before being written as a text node.
            writer.textNode(StableUtils.writeSpecialString(GeneralUtils.objectToString(object)));
        }
    }

    /**
     * Shared base for the numeric and boolean writers; the subclasses only set ob and a type code.
     */
    public abstract static class ToString extends ObjectXMLWriter {
        protected Object ob;

        public void writeXML(XMLPrintWriter writer) {
            // ob is never null for writers built by as(), since null values are sent to the NULL
            // writer first.
            writer.textNode(ob.toString());
        }

    }

    private static class NULL extends ObjectXMLWriter {

        public String type() {
            return "NULL";
        }

    }

}
