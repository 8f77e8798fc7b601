package com.elvilio.lib.musicmodule.net;

/**
 * Server addresses. The base URL comes from the system property {@link #BASE_URL_PROPERTY}; each
 * request type has the path "/" + its lower-case name.
 */
public class MMHttpConfig {
    public static final String BASE_URL_PROPERTY = "musicmodule.server.url";

    public static String url(MMHttpType type) {
        String base = System.getProperty(BASE_URL_PROPERTY, "");
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + type.name().toLowerCase();
    }
}
