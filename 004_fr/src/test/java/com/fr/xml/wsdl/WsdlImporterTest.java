/*
 * Writes one inline WSDL to a temporary file, reads it back through its file URI with
 * WsdlUtils.getWsdlContent, and hands the text to WsdlImporter. One test reads the operation
 * names. The other asks for the GetPrice operation and checks its SOAP action, its endpoint and
 * the shape of its sample body. Each test gets its own temporary folder from JUnit.
 */
package com.fr.xml.wsdl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * WSDL helper of the dev nodes (/fdl/dev/wsdl/file/operations and file/requestContent): the operation
 * names of a WSDL file and an operation's sample request.
 */
class WsdlImporterTest {

    /**
     * A document/literal SOAP service with two operations that share the same input and output
     * messages. The GetPrice input element holds one string child named item, and
     * elementFormDefault qualified puts local elements in the target namespace.
     */
    private static final String WSDL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n"
            + "    xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:shop\" targetNamespace=\"urn:shop\">\n"
            + "  <types>\n"
            + "    <xsd:schema targetNamespace=\"urn:shop\" elementFormDefault=\"qualified\">\n"
            + "      <xsd:element name=\"GetPrice\"><xsd:complexType><xsd:sequence>\n"
            + "        <xsd:element name=\"item\" type=\"xsd:string\"/>\n"
            + "      </xsd:sequence></xsd:complexType></xsd:element>\n"
            + "      <xsd:element name=\"GetPriceResponse\"><xsd:complexType><xsd:sequence>\n"
            + "        <xsd:element name=\"price\" type=\"xsd:double\"/>\n"
            + "      </xsd:sequence></xsd:complexType></xsd:element>\n"
            + "    </xsd:schema>\n"
            + "  </types>\n"
            + "  <message name=\"GetPriceIn\"><part name=\"parameters\" element=\"tns:GetPrice\"/></message>\n"
            + "  <message name=\"GetPriceOut\"><part name=\"parameters\" element=\"tns:GetPriceResponse\"/></message>\n"
            + "  <portType name=\"ShopPort\">\n"
            + "    <operation name=\"GetPrice\"><input message=\"tns:GetPriceIn\"/><output message=\"tns:GetPriceOut\"/></operation>\n"
            + "    <operation name=\"Ping\"><input message=\"tns:GetPriceIn\"/><output message=\"tns:GetPriceOut\"/></operation>\n"
            + "  </portType>\n"
            + "  <binding name=\"ShopBinding\" type=\"tns:ShopPort\">\n"
            + "    <soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n"
            + "    <operation name=\"GetPrice\"><soap:operation soapAction=\"urn:shop#GetPrice\"/>\n"
            + "      <input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>\n"
            + "    <operation name=\"Ping\"><soap:operation soapAction=\"urn:shop#Ping\"/>\n"
            + "      <input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>\n"
            + "  </binding>\n"
            + "  <service name=\"Shop\"><port name=\"ShopPort\" binding=\"tns:ShopBinding\">\n"
            + "    <soap:address location=\"http://shop.invalid/ws\"/></port></service>\n"
            + "</definitions>\n";

    @Test
    void operationsOfAWsdlFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("shop.wsdl");
        // Written as UTF-8 to match the encoding named in the XML declaration.
        Files.write(file, WSDL.getBytes(StandardCharsets.UTF_8));
        String location = file.toUri().toString();
        String content = WsdlUtils.getWsdlContent(location);

        List<String> operations = WsdlImporter.getOperations(content);
        // Sorted first, since the test does not rely on the order in which getOperations returns
        // names.
        Collections.sort(operations);
        assertEquals(List.of("GetPrice", "Ping"), operations);
    }

    @Test
    void sampleRequestOfAnOperation(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("shop.wsdl");
        Files.write(file, WSDL.getBytes(StandardCharsets.UTF_8));
        String location = file.toUri().toString();

        WsdlOperation operation = WsdlImporter.getOperation("GetPrice", WsdlUtils.getWsdlContent(location), location);
        // Comes from the soapAction of the binding's GetPrice operation.
        assertEquals("urn:shop#GetPrice", operation.getAction());
        // Comes from the soap:address location of the service port.
        assertEquals("http://shop.invalid/ws", operation.getPostUrl());
        // Whitespace is removed so the layout of the generated sample does not matter.
        String body = operation.getBodyXml().replaceAll("\\s+", "");
        // Both elements may carry any prefix or none, GetPrice may carry attributes such as
        // namespace declarations, and item must hold the placeholder ?. The body is passed as the
        // failure message.
        assertTrue(body.matches(".*<(\\w+:)?GetPrice[^>]*><(\\w+:)?item>\\?</(\\w+:)?item></(\\w+:)?GetPrice>.*"), body);
    }
}
