/*
 * Small working replacement for ksoap2-android's SoapEnvelope, which no registry reachable here
 * serves: it holds the outgoing body and, after HttpTransportSE.call, the parsed reply body.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
