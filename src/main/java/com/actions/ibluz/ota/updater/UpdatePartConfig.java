package com.actions.ibluz.ota.updater;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts a device accepts, keyed by part id, each with its max size (the value of its
 * XmlPartParam, e.g. "0x10000" for 64KB).
 */
public class UpdatePartConfig {

    private final Map<Integer, Integer> maxSizes = new HashMap<>();

    public UpdatePartConfig(List<XmlPartConfig> configs) {
        for (XmlPartConfig config : configs) {
            maxSizes.put(config.getPartId(), Integer.decode(config.getParam().getValue()));
        }
    }

    public boolean isValidFilePartId(byte partId) {
        return maxSizes.containsKey(partId & 0xFF);
    }

    public boolean isValidFilePartSize(byte partId, int size) {
        return isValidFilePartId(partId) && size <= getPartMaxSize(partId);
    }

    public int getPartMaxSize(byte partId) {
        return maxSizes.get(partId & 0xFF);
    }
}
