/*
 * Shared base for human and computer players, holding only a name.
 */
package lorlezo.players;

public abstract class Player {

    public String Name;

}
