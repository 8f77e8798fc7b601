/*
 * An MMError with code JSON_PARSE_ERROR that also keeps which request type failed, read back
 * through getHttpType.
 */
package com.elvilio.lib.musicmodule.error;

import com.elvilio.lib.musicmodule.net.MMHttpType;

/**
 * json解析出错
 */
public class JsonParseError extends MMError{
    private MMHttpType type;

    public JsonParseError(MMHttpType type){
        super(ErrorCode.JSON_PARSE_ERROR, "json解析错误");
        this.type = type;
    }

    public MMHttpType getHttpType() {
        return type;
    }
}
