/*
 * Writes single values as an element tagged "O" and reads them back, using the type code in its
 * "t" attribute as the key between the two directions. On write, a writer finder picks an
 * ObjectXMLWriter for the value, which supplies the type code and the element body. On read, the
 * code is switched on: scalars, dates and images are parsed from the element text, and any other
 * code names an XMLReadable that is created and filled by the reader. The image helpers turn any
 * AWT Image into PNG bytes for base64 text and decode them back.
 */
package com.fr.general.xml;

import com.fr.general.BaseObjectXMLWriterFinder;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.ObjectXMLWriter;
import com.fr.stable.xml.XML;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Date;

/**
 * Writes values and XMLable objects as XML and reads them back. A value is an element
 * {@code <O t="type" [class="..."]>content</O>}.
 */
public class GeneralXMLTools {

    private static final String OBJECT_TAG = "O";

    private static final String TYPE_ATTR = "t";

    private static final String CLASS_ATTR = "class";

    /**
     * One static finder is shared by every writeObject call to choose the writer for each value.
     */
    private static final BaseObjectXMLWriterFinder FINDER = new BaseObjectXMLWriterFinder();

    private GeneralXMLTools() {
    }

    public static void writeObject(XMLPrintWriter writer, Object value) {
        ObjectXMLWriter objectWriter = FINDER.as(value);
        // The type code written here is what readObject later switches on to rebuild the value.
        writer.startTAG(OBJECT_TAG).attr(TYPE_ATTR, objectWriter.type());
        // Only XML writers add a class attribute; readObject falls back to the type code itself as
        // the class name when it is absent.
        if (objectWriter instanceof XML) {
            writer.attr(CLASS_ATTR, objectWriter.className());
        }
        objectWriter.writeXML(writer);
        writer.end();
    }

    /**
     * Reads the value of the "O" element the reader stands on.
     */
    public static Object readObject(XMLableReader reader) {
        // An element without a "t" attribute is read as a plain string.
        String type = reader.getAttrAsString(TYPE_ATTR, "S");
        String text = reader.getElementValue();
        try {
            switch (type) {
                case "NULL":
                    return null;
                case "S":
                    // A null element value becomes "" for strings, so a string never reads back as
                    // null.
                    return text == null ? "" : text;
                case "B":
                    // Boolean.valueOf gives false for null or any text other than "true" in any
                    // case, while the numeric parsers below throw on null or bad text and the
                    // catch wraps that.
                    return Boolean.valueOf(trim(text));
                case "I":
                    return Integer.valueOf(trim(text));
                case "L":
                    return Long.valueOf(trim(text));
                case "D":
                    return Double.valueOf(trim(text));
                case "F":
                    return Float.valueOf(trim(text));
                case "BigInteger":
                    return new BigInteger(trim(text));
                case "BigDecimal":
                    return new BigDecimal(trim(text));
                case "Date":
                    // Dates are held as epoch milliseconds, e.g. "0" reads as 1970-01-01T00:00Z.
                    return new Date(Long.parseLong(trim(text)));
                case "Image":
                    // The MIME decoder accepts base64 broken into lines; imageDecode gives null
                    // when ImageIO recognises no format.
                    return text == null ? null : imageDecode(Base64.getMimeDecoder().decode(trim(text)));
                default:
                    return readXMLObject(reader, reader.getAttrAsString(CLASS_ATTR, type));
            }
        } catch (Exception e) {
            // Every failure, including an unknown class, leaves as IllegalArgumentException with
            // the type code in its message.
            throw new IllegalArgumentException("Cannot read value of type " + type + ": " + e.getMessage(), e);
        }
    }

    private static Object readXMLObject(XMLableReader reader, String className) throws Exception {
        XMLReadable object;
        // A dotted name is loaded reflectively and needs a public no-argument constructor; a short
        // name is resolved by StableFactory, and a null from it becomes ClassNotFoundException.
        if (className.indexOf('.') >= 0) {
            object = (XMLReadable) StableUtils.classForName(className).newInstance();
        } else {
            object = StableFactory.createXmlObject(className);
            if (object == null) {
                throw new ClassNotFoundException(className);
            }
        }
        // The reader fills the new object from the current element before it is returned.
        reader.readXMLObject(object);
        return object;
    }

    /**
     * Reads the XMLable whose class the current element names; null when it cannot be created.
     */
    public static XMLable readXMLable(XMLableReader reader) {
        try {
            // Any failure in class lookup, creation, the cast or reading yields null instead of an
            // exception.
            Class<?> clazz = reader.getAttrAsClass();
            XMLable xmlable = (XMLable) clazz.newInstance();
            reader.readXMLObject(xmlable);
            return xmlable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the object as an element with the tag, naming its class.
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tagName) {
        // The class attribute written here is what readXMLable reads back through getAttrAsClass
        // to recreate the object.
        writer.startTAG(tagName).classAttr(xmlable.getClass());
        xmlable.writeXML(writer);
        writer.end();
    }

    /**
     * Writes the image as base64 PNG text.
     */
    public static void writeImage(XMLPrintWriter writer, Image image) {
        writer.textNode(Base64.getEncoder().encodeToString(imageEncode(image)));
    }

    /**
     * PNG bytes of the image.
     */
    public static byte[] imageEncode(Image image) {
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            // getWidth and getHeight give -1 while the size is unknown, so both are clamped to 1;
            // an image not yet loaded becomes a 1x1 transparent canvas.
            int width = Math.max(1, image.getWidth(null));
            int height = Math.max(1, image.getHeight(null));
            buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            // The stream is in memory, so an IOException here is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Image imageDecode(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    private static String trim(String text) {
        // Null passes through unchanged so the parser it is handed to reports it.
        return text == null ? null : text.trim();
    }
}
