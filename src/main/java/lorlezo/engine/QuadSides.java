/*
 * Keeps the state of the four sides of one grid cell, counts how many setter calls it has
 * received, and records which player drew each side and who completed the cell. Each setter reads
 * GameEngine.ActivePlayer at the moment of the call. The call that brings the count to four makes
 * that player the cell's filler.
 */
package lorlezo.engine;

public class QuadSides {

    public enum SideState{
        empty,
        fill,
        border
    }

    //Стіни клітини
    private SideState _left = SideState.empty;
    private SideState _top = SideState.empty;
    private SideState _right = SideState.empty;
    private SideState _bottom = SideState.empty;
    /**
     * Rises by one on every setter call, whatever the state passed, so border sides count toward
     * the four as well.
     */
    public int Sides = 0;

    //Хто заповнив клітину. -1 якщо ще не заповнив.
    public int FillerPlayer = -1;

    /**
     * Hold the drawing player only for sides set to fill; a side set to empty or border keeps -1.
     */
    public int LeftPl = -1;
    public int TopPl = -1;
    public int RightPl = -1;
    public int BottomPl = -1;


    /**
     * GameEngine.ActivePlayer must already name the mover before any setter runs, since both the
     * side owner and FillerPlayer copy it here.
     */
    public void setLeft(SideState ss){
        _left = ss;
        Sides++;
        if (ss == SideState.fill) LeftPl = GameEngine.ActivePlayer;
        if (Sides == 4) FillerPlayer = GameEngine.ActivePlayer;
    }

    public void setTop(SideState ss){
        _top = ss;
        Sides++;
        if (ss == SideState.fill) TopPl = GameEngine.ActivePlayer;
        if (Sides == 4) FillerPlayer = GameEngine.ActivePlayer;
    }

    public void setRight(SideState ss){
        _right = ss;
        Sides++;
        if (ss == SideState.fill) RightPl = GameEngine.ActivePlayer;
        if (Sides == 4) FillerPlayer = GameEngine.ActivePlayer;
    }

    public void setBottom(SideState ss){
        _bottom = ss;
        Sides++;
        if (ss == SideState.fill) BottomPl = GameEngine.ActivePlayer;
        if (Sides == 4) FillerPlayer = GameEngine.ActivePlayer;
    }

    public SideState getLeft(){
        return _left;
    }

    public SideState getTop(){
        return _top;
    }

    public SideState getRight(){
        return _right;
    }

    public SideState getBottom(){
        return _bottom;
    }


}
