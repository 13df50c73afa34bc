// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, written for this project
// (ksoap2-android is served by no registry here). Only the members the app uses.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    /** What the call answered: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    /** What the call sends: the output SoapObject. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
