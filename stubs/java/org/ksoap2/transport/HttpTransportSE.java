/*
 * Small working replacement for ksoap2-android's HttpTransportSE: call() POSTs the envelope's
 * body as a SOAP 1.1 request with the SOAPAction header, keeps the reply text in responseDump and
 * parses the reply's response element into envelope.bodyIn as a SoapObject.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpTransportSE {
    private final String url;
    public boolean debug;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>");
        writeObject(body, (SoapObject) envelope.bodyOut);
        body.append("</soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // responseDump is filled on every call here, whatever debug holds, while ksoap2 sets it
        // only when debug is true.
        responseDump = read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
        connection.disconnect();

        envelope.bodyIn = parseBody(responseDump);
    }

    private static void writeObject(StringBuilder out, SoapObject object) {
        out.append('<').append(object.getName()).append(" xmlns=\"").append(object.getNamespace()).append("\">");
        for (Map.Entry<String, Object> property : object.getProperties().entrySet()) {
            if (property.getValue() instanceof SoapObject) {
                writeObject(out, (SoapObject) property.getValue());
            } else {
                out.append('<').append(property.getKey()).append('>')
                        .append(escape(String.valueOf(property.getValue())))
                        .append("</").append(property.getKey()).append('>');
            }
        }
        out.append("</").append(object.getName()).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** The first element inside soap:Body, or null when the reply has none. */
    private static Object parseBody(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        boolean inBody = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (inBody) {
                // Whatever element comes first in the body is returned, so a soap:Fault reply
                // becomes a plain SoapObject named Fault here, where ksoap2 puts a SoapFault in
                // bodyIn.
                return parseElement(parser);
            }
            inBody = "Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace());
        }
        return null;
    }

    /** An element with child elements becomes a SoapObject of them; one with none, its text. */
    private static Object parseElement(XmlPullParser parser) throws Exception {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                object.addProperty(parser.getName(), parseElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // Text-only elements come back as String here, where ksoap2 gives a SoapPrimitive, so code
        // that casts a property to SoapPrimitive fails against this stub.
        return object.getProperties().isEmpty() ? text.toString() : object;
    }
}
