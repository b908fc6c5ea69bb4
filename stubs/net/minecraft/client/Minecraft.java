// Stand-in for Minecraft's client: the player, the current screen and the client thread.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ServerPlayer player;
    public Screen screen;
    public int width = 427;
    public int height = 240;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(width, height);
            ScreenEvents.AFTER_INIT.listeners().forEach(listener -> listener.afterInit(this, screen, width, height));
        }
    }

    /**
     * Runs at once on the calling thread; Minecraft queues tasks from other threads.
     */
    public void execute(Runnable task) {
        task.run();
    }
}
