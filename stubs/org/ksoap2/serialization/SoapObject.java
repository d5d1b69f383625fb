/*
 * Stand-in for ksoap2's SoapObject: a request's method element, or an answer element whose
 * properties are its child elements in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo property) {
        properties.add(property);
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public int getPropertyCount() {
        return properties.size();
    }
}
