// Stand-in for a Forge capability key.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}
