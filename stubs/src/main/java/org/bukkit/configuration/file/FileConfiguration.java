// Stand-in for the Bukkit API (see README): dotted paths such as "items.DIAMOND.value" over nested
// maps, written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();

    private Object get(String path){
        Object node = root;
        for(String key : path.split("\\.")){
            if(!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public boolean contains(String path){
        return get(path) != null;
    }

    public double getDouble(String path){
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public String getString(String path){
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    // A null value removes the key and all below it.
    @SuppressWarnings("unchecked")
    public void set(String path, Object value){
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for(int i = 0; i < keys.length - 1; i++){
            if(!(node.get(keys[i]) instanceof Map)){
                if(value == null) return;
                node.put(keys[i], new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        if(value == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], value);
    }

    /**
     * Unlike Bukkit, whose save creates missing parent folders first, this stub's save fails with
     * an IOException when the folder is missing.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try(Writer writer = Files.newBufferedWriter(file.toPath())){
            new Yaml(options).dump(root, writer);
        }
    }
}
