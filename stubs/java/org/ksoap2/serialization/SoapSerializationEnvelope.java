/*
 * Small working replacement for ksoap2-android's SoapSerializationEnvelope: the flags the app sets.
 * Every property is written as plain element text, which is how .NET services read strings.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;
    public boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }
}
