// Stand-in for JEI's plugin interface.
package mezz.jei.api;

import mezz.jei.api.registration.IAdvancedRegistration;

import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    default void registerAdvanced(IAdvancedRegistration registration) {
    }
}
