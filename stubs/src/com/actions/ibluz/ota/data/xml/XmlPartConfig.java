// Stands in for the vendor OTA library's part table entry: one part of the device's flash.
package com.actions.ibluz.ota.data.xml;

import java.util.List;

public class XmlPartConfig {
    private final int partId;
    private final XmlPartParam param;

    public XmlPartConfig(String desc, int partId, XmlPartParam param, List<XmlPartSub> subs) {
        this.partId = partId;
        this.param = param;
    }

    public int getPartId() {
        return partId;
    }

    public XmlPartParam getParam() {
        return param;
    }
}
