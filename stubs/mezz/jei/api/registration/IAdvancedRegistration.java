// Stand-in for JEI's advanced registration.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.advanced.IRecipeButtonControllerFactory;

public interface IAdvancedRegistration {
    void addRecipeButtonFactory(IRecipeButtonControllerFactory factory);
}
