package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's plugins by name, each with the handlers of the screens it starts, by request code.
 */
public class PluginRegistry {

    private static final Map<String, PluginRegistry> plugins = new HashMap<String, PluginRegistry>();

    private final Map<Integer, ActivityResultHandler> handlers = new HashMap<Integer, ActivityResultHandler>();

    public static synchronized PluginRegistry get(String name) {
        PluginRegistry plugin = plugins.get(name);
        if (plugin == null) {
            plugin = new PluginRegistry();
            plugins.put(name, plugin);
        }
        return plugin;
    }

    /** The plugin's default configuration: itself. */
    public PluginRegistry getDefault() {
        return this;
    }

    /** The handler for the request code, or null when the plugin started no such screen. */
    public ActivityResultHandler findHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
