/* Stand-in for the Paper 1.20.4 API: only the members that CPViz and the stand-in server use. */
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Values of a flat YAML file, as the stand-in server loads them. */
public abstract class FileConfiguration {

    /**
     * Dotted paths don't reach nested sections here, unlike Bukkit.
     */
    private final Map<String, Object> values;

    protected FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public int getInt(String path) {
        return values.get(path) instanceof Number n ? n.intValue() : 0;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        if (values.get(path) instanceof List<?> raw) {
            for (Object o : raw) {
                if (o instanceof Number n) list.add(n.intValue());
            }
        }
        return list;
    }
}
