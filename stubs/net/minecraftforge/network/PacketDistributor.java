// Stand-in for Forge's packet targets; only the server is a target here.
package net.minecraftforge.network;

public final class PacketDistributor {
    public static final PacketDistributor SERVER = new PacketDistributor();

    private PacketDistributor() {
    }

    public PacketDistributor noArg() {
        return this;
    }
}
