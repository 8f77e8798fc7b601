// Stands in for the vendor OTA library's part parameter: a typed value written in hex ("0x10000").
package com.actions.ibluz.ota.data.xml;

public class XmlPartParam {
    private final String value;

    public XmlPartParam(int type, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
