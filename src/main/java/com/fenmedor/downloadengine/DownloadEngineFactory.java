/*
 * A process-wide registry creating one DownloadEngine per tag on first request from whatever
 * default config is set at that moment; existing engines keep the config they were made with.
 */
package com.fenmedor.downloadengine;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one engine per tag, all built with the default config. destroy() destroys them and
 * drops the instance, so the next getInstance() starts afresh.
 */
public class DownloadEngineFactory {
    private static DownloadEngineFactory instance;

    private DownloadEngineConfig defaultConfig;
    private final Map<String, DownloadEngine<?>> engines = new HashMap<String, DownloadEngine<?>>();

    public static synchronized DownloadEngineFactory getInstance() {
        if (instance == null) {
            instance = new DownloadEngineFactory();
        }
        return instance;
    }

    public void setDefaultConfig(DownloadEngineConfig config) {
        this.defaultConfig = config;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Downloadable> DownloadEngine<T> getDownloadEngine(String tag) {
        DownloadEngine<?> engine = engines.get(tag);
        if (engine == null) {
            // setDefaultConfig must come first: the engine constructor reads the config's context,
            // so a null config fails here.
            engine = new DownloadEngine<T>(tag, defaultConfig);
            engines.put(tag, engine);
        }
        // The cast is unchecked: asking for one tag with two element types returns the same
        // engine.
        return (DownloadEngine<T>) engine;
    }

    public void destroy() {
        synchronized (DownloadEngineFactory.class) {
            // Clears the singleton only if no newer instance has replaced it.
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (this) {
            for (DownloadEngine<?> engine : engines.values()) {
                engine.destroy();
            }
            engines.clear();
        }
    }
}
