// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive, written for this
// project (ksoap2-android is served by no registry here). A leaf element's text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
