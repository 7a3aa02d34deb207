/*
 * Base for computer players, each making its move through takeAction.
 */
package lorlezo.players;

public abstract class AI extends Player {

    public abstract void takeAction();


}
