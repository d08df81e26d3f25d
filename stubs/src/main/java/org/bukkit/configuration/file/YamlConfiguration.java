// Stand-in for the Bukkit API (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    // A missing or empty file gives an empty configuration.
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file){
        YamlConfiguration config = new YamlConfiguration();
        if(!file.exists()) return config;
        try(Reader reader = Files.newBufferedReader(file.toPath())){
            Object loaded = new Yaml().load(reader);
            if(loaded instanceof Map) config.root = (Map<String, Object>) loaded;
        }catch(IOException e){
            // Bukkit logs a failed read and returns the empty configuration; this stub throws
            // instead.
            throw new UncheckedIOException(e);
        }
        return config;
    }
}
