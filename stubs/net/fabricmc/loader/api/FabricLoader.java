// Stand-in for Fabric Loader: the config dir under a game dir a host sets, and entrypoints read from fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /**
     * Only the single /fabric.mod.json on the classpath is read, and each listed class is built
     * per call with its no-arg constructor, while Fabric Loader gathers every mod's entrypoints.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try (var reader = new InputStreamReader(FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject all = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            if (all != null && all.has(key)) {
                for (JsonElement className : all.getAsJsonArray(key)) {
                    entrypoints.add(type.cast(Class.forName(className.getAsString()).getConstructor().newInstance()));
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Could not create the '" + key + "' entrypoints", exception);
        }
        return entrypoints;
    }
}
