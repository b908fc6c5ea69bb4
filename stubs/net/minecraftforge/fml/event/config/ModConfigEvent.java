// Stand-in for Forge's config events, posted on the mod bus.
package net.minecraftforge.fml.event.config;

public class ModConfigEvent {
    public static class Loading extends ModConfigEvent {
    }
}
