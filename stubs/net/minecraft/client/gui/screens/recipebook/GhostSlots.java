// Stand-in for the recipe book's ghost recipe overlay.
package net.minecraft.client.gui.screens.recipebook;

public class GhostSlots {
    public boolean shown;

    public void clear() {
        shown = false;
    }
}
