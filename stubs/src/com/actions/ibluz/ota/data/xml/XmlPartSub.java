// Stands in for the vendor OTA library's sub-part entry: a file held inside a data part.
package com.actions.ibluz.ota.data.xml;

public class XmlPartSub {

    public XmlPartSub(String fileName) {
    }
}
