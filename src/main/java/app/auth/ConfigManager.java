/*
 * Process-wide singleton that keeps the current Config and accepts a new one only when its level
 * is higher.
 */
package app.auth;

public final class ConfigManager {
    private static final Config DEFAULT_CONFIG = new Config(0, false, false, 0, 0);

    private static ConfigManager instance;

    private Config config;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private ConfigManager() {
    }

    public final synchronized void setConfig(Config config) {
        if (config == null) {
            this.config = DEFAULT_CONFIG;
        } else if (this.config == null || this.config.getLevel() < config.getLevel()) {
            this.config = config;
        }
    }

    public Config getConfig() {
        return config;
    }
}
