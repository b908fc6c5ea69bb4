// Stand-in for JEI's recipe type.
package mezz.jei.api.recipe;

import net.minecraft.resources.Identifier;

public final class RecipeType<T> {
    private final Identifier uid;

    public RecipeType(Identifier uid) {
        this.uid = uid;
    }

    public Identifier getUid() {
        return uid;
    }
}
