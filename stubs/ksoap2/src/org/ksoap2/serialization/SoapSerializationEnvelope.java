// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, written
// for this project (ksoap2-android is served by no registry here).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** True for a .NET (ASMX) service: the request's parameters are qualified by its namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }
}
