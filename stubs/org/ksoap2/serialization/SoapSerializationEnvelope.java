/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request as a SOAP 1.1 envelope and
 * reads the answer into SoapObject and SoapPrimitive values.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Parameters in the method's namespace, as an ASP.NET service expects; unqualified otherwise. */
    public boolean dotNet;
    /** Leaves the xsi:type attributes out of the request. */
    public boolean implicitTypes;

    private SoapObject bodyOut;
    private Object response;

    /**
     * The version argument is ignored in this stub, which always writes SOAP 1.1. ksoap2 keeps the
     * version and chooses the envelope namespace from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The first child of the answer's response element. */
    public Object getResponse() {
        return response;
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><").append(bodyOut.name)
                .append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo property : bodyOut.properties) {
            xml.append('<').append(property.name);
            if (!dotNet)
                xml.append(" xmlns=\"\"");
            if (!implicitTypes && property.type != null)
                xml.append(" xsi:type=\"xsd:").append(property.type == Integer.class ? "int" : "string").append('"');
            xml.append('>').append(escape(String.valueOf(property.value))).append("</").append(property.name).append('>');
        }
        return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads an answer envelope; a SOAP fault throws. */
    public void parse(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Not a SOAP answer", e);
        }
        Element body = null;
        for (Element child : children(root))
            if (child.getLocalName().equals("Body"))
                body = child;
        if (body == null || children(body).isEmpty())
            throw new IOException("SOAP answer without a body");
        Element answer = children(body).get(0);
        if (answer.getLocalName().equals("Fault"))
            throw new IOException("SOAP fault: " + answer.getTextContent().trim());
        List<Element> results = children(answer);
        response = results.isEmpty() ? null : read(results.get(0));
    }

    private static Object read(Element element) {
        List<Element> children = children(element);
        if (children.isEmpty())
            return new SoapPrimitive(element.getTextContent());
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child : children) {
            PropertyInfo property = new PropertyInfo();
            property.setName(child.getLocalName());
            property.setValue(read(child));
            object.addProperty(property);
        }
        return object;
    }

    private static List<Element> children(Element element) {
        List<Element> children = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element)
                children.add((Element) node);
        return children;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
