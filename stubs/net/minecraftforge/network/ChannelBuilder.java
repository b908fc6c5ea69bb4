// Stand-in for Forge's network channel builder.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public final class ChannelBuilder {
    private ChannelBuilder() {
    }

    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder();
    }

    /**
     * The version is ignored, so no connection is refused over a mismatch, unlike Forge.
     */
    public ChannelBuilder networkProtocolVersion(int version) {
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel();
    }
}
