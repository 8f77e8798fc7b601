// Stands in for the vendor OTA library's part table entry: one part of the device's flash.
package com.actions.ibluz.ota.data.xml;

import java.util.List;

public class XmlPartConfig {
    private final String desc;
    private final int partId;
    private final XmlPartParam param;
    private final List<XmlPartSub> subs;

    public XmlPartConfig(String desc, int partId, XmlPartParam param, List<XmlPartSub> subs) {
        this.desc = desc;
        this.partId = partId;
        this.param = param;
        this.subs = subs;
    }

    public int getPartId() {
        return partId;
    }

    public XmlPartParam getParam() {
        return param;
    }
}
