/*
 * A player with no behaviour beyond the inherited Name field.
 */
package lorlezo.players;

public class Human extends Player {
}
