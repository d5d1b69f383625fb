/* Stand-in for ksoap2's SoapPrimitive: an answer element that holds only text. */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String text;

    SoapPrimitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
