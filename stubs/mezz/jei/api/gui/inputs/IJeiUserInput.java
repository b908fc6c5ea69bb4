// Stand-in for JEI's user input.
package mezz.jei.api.gui.inputs;

public interface IJeiUserInput {
    boolean isSimulate();
}
