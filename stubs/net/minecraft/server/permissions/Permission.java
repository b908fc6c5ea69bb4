// Stand-in for Minecraft's Permission: here, a command permission level.
package net.minecraft.server.permissions;

public interface Permission {
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
