/*
 * Mixin accessor that reads a container screen's private leftPos and topPos fields, which are the
 * screen's left and top pixel offsets, as plain integer getters.
 */
package com.dravivik.pullit.client.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface HandledScreenAccessor {
    @Accessor("leftPos")
    int pullit$getX();

    @Accessor("topPos")
    int pullit$getY();
}
