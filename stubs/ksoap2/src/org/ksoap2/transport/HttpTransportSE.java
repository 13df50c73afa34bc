// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE, written for this project
// (ksoap2-android is served by no registry here). Sends the envelope's output SoapObject as a
// SOAP 1.1 request over HttpURLConnection and parses the answer's Body into envelope.bodyIn.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        boolean dotNet = envelope instanceof SoapSerializationEnvelope
                && ((SoapSerializationEnvelope) envelope).dotNet;
        byte[] body = request((SoapObject) envelope.bodyOut, dotNet).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            Document doc;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                doc = factory.newDocumentBuilder().parse(in);
            } catch (Exception e) {
                throw new IOException("HTTP " + code + ": unreadable SOAP answer: " + e, e);
            } finally {
                in.close();
            }
            NodeList bodies = doc.getElementsByTagNameNS(SOAP_NS, "Body");
            Element first = bodies.getLength() == 0 ? null : firstChildElement(bodies.item(0));
            if (first == null) {
                throw new IOException("HTTP " + code + ": SOAP answer without a Body element");
            }
            if ("Fault".equals(first.getLocalName()) && SOAP_NS.equals(first.getNamespaceURI())) {
                envelope.bodyIn = new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
            } else {
                envelope.bodyIn = read(first);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String request(SoapObject m, boolean dotNet) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>");
        String tag = dotNet ? m.getName() : "n0:" + m.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(m.getNamespace())).append("\">");
        for (int i = 0; i < m.getPropertyCount(); i++) {
            String key = m.getPropertyName(i);
            // In this stub each property is written as the escaped text of value.toString(), with
            // no type attributes, so a nested SoapObject becomes flat text such as
            // "name{key=value; }" or empty text. ksoap2-android instead writes a nested
            // SoapObject's properties as child elements.
            Object value = m.getProperty(i);
            sb.append('<').append(key).append('>')
                    .append(escape(value == null ? "" : value.toString()))
                    .append("</").append(key).append('>');
        }
        sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** An element with child elements, or none at all, becomes a SoapObject; one with text a SoapPrimitive. */
    private static Object read(Element e) {
        if (firstChildElement(e) == null && !e.getTextContent().isEmpty()) {
            return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
        }
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                o.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        return o;
    }

    private static Element firstChildElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return null;
    }
}
