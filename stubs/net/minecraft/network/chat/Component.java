// Stand-in for Minecraft's text Component: a translation key resolved from the mod's en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Component {
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public static Component empty() {
        return new Component("", new Object[0]);
    }

    /**
     * Only the mod's en_us.json is read and arguments go through String.format; a missing key
     * shows as the key, as in Minecraft.
     */
    public String getString() {
        String text = language().getOrDefault(key, key);
        return args.length == 0 ? text : String.format(text, args);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            try (InputStream in = Component.class.getResourceAsStream("/assets/pullit/lang/en_us.json")) {
                language = in == null ? Map.of() : new Gson().fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
            } catch (java.io.IOException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return language;
    }
}
