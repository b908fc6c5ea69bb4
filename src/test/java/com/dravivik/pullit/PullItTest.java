/*
 * Tests the mod's start through the Fabric path, with a temporary game directory shared by the
 * whole class. It captures the settings file as start wrote it, and checks the default settings,
 * the clamping and dropping done on load along with the rewrite that follows, empty and malformed
 * files, and that the loaded values govern a pull. PullItConfig's fields are static and shared
 * across tests, so tests that change pullRadius set it back.
 */
package com.dravivik.pullit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravivik.pullit.network.PullRecipePayload;
import com.google.gson.JsonParser;

import example.FabricExample;
import example.StandInGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PullItTest {
    /**
     * A static TempDir is created once for the class before the BeforeAll method, so every test
     * reads and writes the same settings file.
     */
    @TempDir
    static Path gameDir;
    static String writtenAtStart;

    @BeforeAll
    static void start() throws IOException {
        FabricExample.start(gameDir);
        // The file is read right after start, before any test overwrites it, so later tests can
        // compare against the defaults as written.
        writtenAtStart = Files.readString(settings());
    }

    @Test
    void startWritesTheDefaultSettingsAndJoinsServerAndClient() throws IOException {
        // Both sides are parsed before comparing, so whitespace and key order do not matter, and
        // Gson's lenient parser accepts the unquoted keys.
        assertEquals(JsonParser.parseString("{pullRadius:8,requiredPermissionLevel:0,blacklistedItems:[],blacklistedContainers:[]}"),
                JsonParser.parseString(writtenAtStart));

        StandInGame game = new StandInGame().stock();
        var screen = game.openCraftingTable();
        game.recipeBook.chooseRecipe(game.torch.display());
        // After a recipe is chosen, the crafting screen carries exactly one widget.
        assertEquals(1, Screens.getWidgets(screen).size());
        ClientPlayNetworking.send(new PullRecipePayload(game.torch.key()));
        assertEquals("Pull complete.", game.actionBar());
        assertEquals(StandInGame.COAL, game.grid().get(1).getItem());
        // A completed pull leaves the recipe book's ghost slots hidden.
        assertEquals(false, game.recipeBook.pullit$getGhostSlots().shown);
    }

    @Test
    void outOfRangeValuesAreClampedAndUnknownIdsDroppedThenSaved() throws IOException {
        // A radius of 50 is expected to clamp to 32, and -2 to 0. Both "Not An Id" and the unknown
        // id drop out of the item list, and the stick drops out of the container list because it
        // is not a block here. The cleaned values are then saved back.
        write("{\"pullRadius\": 50, \"requiredPermissionLevel\": -2,"
                + " \"blacklistedItems\": [\"minecraft:stick\", \"Not An Id\", \"minecraft:unknown\"],"
                + " \"blacklistedContainers\": [\"minecraft:chest\", \"minecraft:stick\"]}");
        PullItConfig.load();

        assertEquals(32, PullItConfig.pullRadius);
        assertEquals(0, PullItConfig.requiredPermissionLevel);
        assertEquals(Set.of(StandInGame.STICK), PullItConfig.blacklistedItems);
        assertEquals(Set.of(StandInGame.CHEST), PullItConfig.blacklistedContainers);
        assertEquals(JsonParser.parseString("{pullRadius:32,requiredPermissionLevel:0,blacklistedItems:['minecraft:stick'],"
                + "blacklistedContainers:['minecraft:chest']}"), JsonParser.parseString(Files.readString(settings())));
    }

    @Test
    void emptyOrMalformedFilesKeepTheDefaultsAndMalformedOnesAreNotOverwritten() throws IOException {
        // pullRadius is set to 5 first, so a reading of 8 afterwards proves that load applied the
        // default and did not keep the old value. An empty file is rewritten with the same
        // defaults start wrote, while a malformed file is left exactly as it was.
        for (String contents : new String[] {"", "{\"pullRadius\": 3,"}) {
            PullItConfig.pullRadius = 5;
            write(contents);
            PullItConfig.load();
            assertEquals(8, PullItConfig.pullRadius);
            assertEquals(contents.isEmpty() ? writtenAtStart : contents, Files.readString(settings()));
        }
    }

    @Test
    void theLoadedValuesRuleThePull() throws IOException {
        // A negative radius leads to a refused pull. pullRadius is then restored in memory only;
        // the file keeps -3 until another test rewrites it.
        write("{\"pullRadius\": -3}");
        PullItConfig.load();
        StandInGame game = new StandInGame().stock();
        game.openCraftingTable();
        ClientPlayNetworking.send(new PullRecipePayload(game.torch.key()));
        assertEquals("Pulling materials is disabled.", game.actionBar());
        PullItConfig.pullRadius = 8;
    }

    private static Path settings() {
        return FabricLoader.getInstance().getConfigDir().resolve("pullit.json");
    }

    private static void write(String contents) throws IOException {
        Files.writeString(settings(), contents);
    }
}
