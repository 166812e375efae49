/*
 * Stand-in for com.fr.xml.wsdl.SampleXmlUtil of the vendor's WSDL/SOAP helper library (derived from an
 * outside tool, not served): writes, at an XMLBeans cursor, a sample instance of a schema type for a
 * user to fill in: its attributes, then its elements (every element of a sequence or all group, the
 * first one of a choice, each as often as its minOccurs asks, at least once unless optional ones are
 * ignored) and, for simple content, a value valid for the type: the first enumeration value, a default
 * or fixed value, or a sample of the built-in type ("?" for text). A type met again inside itself is
 * written as an empty element. With SOAP encoding each element of a named type gets an xsi:type.
 */
package com.fr.xml.wsdl;

import com.fr.third.v2.org.apache.xmlbeans.SchemaLocalElement;
import com.fr.third.v2.org.apache.xmlbeans.SchemaParticle;
import com.fr.third.v2.org.apache.xmlbeans.SchemaProperty;
import com.fr.third.v2.org.apache.xmlbeans.SchemaType;
import com.fr.third.v2.org.apache.xmlbeans.XmlAnySimpleType;
import com.fr.third.v2.org.apache.xmlbeans.XmlCursor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class SampleXmlUtil {

    private static final QName XSI_TYPE = new QName( "http://www.w3.org/2001/XMLSchema-instance", "type" );

    private final boolean soapEnc;
    private Map<QName, String[]> multiValues;
    private boolean ignoreOptional;
    /**
     * the complex types being written, outermost first
     */
    private final List<SchemaType> typeStack = new ArrayList<SchemaType>();

    public SampleXmlUtil( boolean soapEnc ) {
        this.soapEnc = soapEnc;
    }

    /**
     * @param multiValues values to write for elements of the given names instead of a sample, one
     *                    element per value; null for none
     */
    public void setMultiValues( Map<QName, String[]> multiValues ) {
        this.multiValues = multiValues;
    }

    /**
     * @param ignoreOptional true to leave out optional elements and attributes
     */
    public void setIgnoreOptional( boolean ignoreOptional ) {
        this.ignoreOptional = ignoreOptional;
    }

    /**
     * Writes the content of an element of the given type at the cursor, which stands inside the
     * element, right after its start.
     */
    public void createSampleForType( SchemaType stype, XmlCursor xmlc ) {
        if( stype == null || stype.isNoType() ) {
            return;
        }
        if( soapEnc && stype.getName() != null ) {
            QName typeName = stype.getName();
            String prefix = xmlc.prefixForNamespace( typeName.getNamespaceURI() );
            xmlc.insertAttributeWithValue( XSI_TYPE,
                    prefix == null || prefix.isEmpty() ? typeName.getLocalPart() : prefix + ":" + typeName.getLocalPart() );
        }
        if( stype.isSimpleType() || stype.isURType() ) {
            xmlc.insertChars( sampleValue( stype ) );
            return;
        }
        if( typeStack.contains( stype ) ) {
            return;
        }
        typeStack.add( stype );
        try {
            writeAttributes( stype, xmlc );
            switch( stype.getContentType() ) {
                case SchemaType.SIMPLE_CONTENT:
                    xmlc.insertChars( sampleValue( stype ) );
                    break;
                case SchemaType.MIXED_CONTENT:
                case SchemaType.ELEMENT_CONTENT:
                    if( stype.getContentModel() != null ) {
                        writeParticle( stype.getContentModel(), xmlc );
                    }
                    break;
                default:
                    break;
            }
        } finally {
            typeStack.remove( typeStack.size() - 1 );
        }
    }

    private void writeAttributes( SchemaType stype, XmlCursor xmlc ) {
        for( SchemaProperty attribute : stype.getAttributeProperties() ) {
            QName name = attribute.getName();
            if( XSI_TYPE.getNamespaceURI().equals( name.getNamespaceURI() ) ) {
                continue;
            }
            if( ignoreOptional && BigInteger.ZERO.equals( attribute.getMinOccurs() ) ) {
                continue;
            }
            String value = attribute.getDefaultText() != null ? attribute.getDefaultText() : sampleValue( attribute.getType() );
            xmlc.insertAttributeWithValue( name, value );
        }
    }

    private void writeParticle( SchemaParticle particle, XmlCursor xmlc ) {
        int count = particle.getIntMinOccurs();
        if( count == 0 && !ignoreOptional ) {
            count = 1;
        }
        for( int i = 0; i < count; i++ ) {
            switch( particle.getParticleType() ) {
                case SchemaParticle.ELEMENT:
                    writeElement( particle, xmlc );
                    break;
                case SchemaParticle.SEQUENCE:
                case SchemaParticle.ALL:
                    for( SchemaParticle child : particle.getParticleChildren() ) {
                        writeParticle( child, xmlc );
                    }
                    break;
                case SchemaParticle.CHOICE:
                    SchemaParticle[] children = particle.getParticleChildren();
                    if( children != null && children.length > 0 ) {
                        writeParticle( children[0], xmlc );
                    }
                    break;
                default:
                    // a wildcard takes any element: none is written for it
                    break;
            }
        }
    }

    private void writeElement( SchemaParticle particle, XmlCursor xmlc ) {
        SchemaLocalElement element = ( SchemaLocalElement )particle;
        QName name = element.getName();
        if( multiValues != null && multiValues.containsKey( name ) ) {
            for( String value : multiValues.get( name ) ) {
                xmlc.insertElementWithText( name, value );
            }
            return;
        }
        xmlc.beginElement( name );
        SchemaType type = element.getType();
        if( element.getDefaultText() != null && type != null && ( type.isSimpleType() || type.getContentType() == SchemaType.SIMPLE_CONTENT ) ) {
            xmlc.insertChars( element.getDefaultText() );
        } else {
            createSampleForType( type, xmlc );
        }
        // past the new element's end, to write its next sibling
        xmlc.toNextToken();
    }

    private String sampleValue( SchemaType stype ) {
        if( stype == null || stype.isNoType() || stype.isURType() ) {
            return "?";
        }
        XmlAnySimpleType[] enumeration = stype.getEnumerationValues();
        if( enumeration != null && enumeration.length > 0 ) {
            return enumeration[0].getStringValue();
        }
        switch( stype.getSimpleVariety() ) {
            case SchemaType.LIST:
                return sampleValue( stype.getListItemType() );
            case SchemaType.UNION:
                SchemaType[] members = stype.getUnionMemberTypes();
                return members != null && members.length > 0 ? sampleValue( members[0] ) : "?";
            case SchemaType.ATOMIC:
                break;
            default:
                return "?";
        }
        SchemaType primitive = stype.getPrimitiveType();
        switch( primitive == null ? SchemaType.BTC_NOT_BUILTIN : primitive.getBuiltinTypeCode() ) {
            case SchemaType.BTC_BOOLEAN:
                return "false";
            case SchemaType.BTC_DECIMAL:
            case SchemaType.BTC_FLOAT:
            case SchemaType.BTC_DOUBLE:
                // 0, unless the type's bounds leave it out
                XmlAnySimpleType min = stype.getFacet( SchemaType.FACET_MIN_INCLUSIVE );
                if( min != null && compareToZero( min.getStringValue() ) > 0 ) {
                    return min.getStringValue();
                }
                XmlAnySimpleType max = stype.getFacet( SchemaType.FACET_MAX_INCLUSIVE );
                if( max != null && compareToZero( max.getStringValue() ) < 0 ) {
                    return max.getStringValue();
                }
                return "0";
            case SchemaType.BTC_DATE_TIME:
                return "2000-01-01T00:00:00";
            case SchemaType.BTC_DATE:
                return "2000-01-01";
            case SchemaType.BTC_TIME:
                return "00:00:00";
            case SchemaType.BTC_G_YEAR_MONTH:
                return "2000-01";
            case SchemaType.BTC_G_YEAR:
                return "2000";
            case SchemaType.BTC_G_MONTH_DAY:
                return "--01-01";
            case SchemaType.BTC_G_DAY:
                return "---01";
            case SchemaType.BTC_G_MONTH:
                return "--01";
            case SchemaType.BTC_DURATION:
                return "P0D";
            case SchemaType.BTC_BASE_64_BINARY:
                return "AA==";
            case SchemaType.BTC_HEX_BINARY:
                return "00";
            default:
                return "?";
        }
    }

    private static int compareToZero( String number ) {
        try {
            return new BigDecimal( number.trim() ).signum();
        } catch( NumberFormatException e ) {
            // INF, -INF or NaN
            return number.trim().startsWith( "-" ) ? -1 : 1;
        }
    }
}
