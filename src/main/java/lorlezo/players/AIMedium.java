/*
 * Plays one computer move on the cell grid in GameEngine.GameQuads. takeAction first looks for a
 * cell with three sides set, draws its last side, marks it for the active player, and through
 * checkSecondQuad also marks the neighbour across that side if it now has four. Otherwise it lists
 * cells that share an empty side with a neighbour, both having fewer than two sides, and draws a
 * side between such a pair. If there is no such pair, it falls back to any unfinished cell.
 * fillBorder writes the line into both cells that share it and asks GameEngine to draw it. The
 * fields x1..y2, _p and _fillingSide carry results between steps, so setCoordinates and fillBorder
 * must run before addSign and checkSecondQuad read them.
 */
package lorlezo.players;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Random;

import lorlezo.engine.GameEngine;
import lorlezo.engine.QuadSides;
import lorlezo.tictactoe.BaseActivity;
import lorlezo.tictactoe.GameBoard;

/**
 * Holds no game state of its own; every decision reads the shared static grid afresh.
 */
public class AIMedium extends AI {
    //Координати кінців лінії
    private int x1, x2, y1, y2;

    /**
     * One reused point, reset with the start corner before each addLine call.
     */
    private Point _p = new Point();
    /**
     * Rebuilt on every move after clear, so it never carries cells from an earlier turn.
     */
    ArrayList<Cell> randomQuads = new ArrayList<>();
    /**
     * Set by fillBorder to the side it drew; checkSecondQuad reads it to find the neighbour across
     * that line.
     */
    GameEngine.SquareSide _fillingSide;

    @Override
    public void takeAction() {

        //Пошук і встановлення останньої сторони квадрата з трьома заповненими сторонами
        for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++)
            for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++)
                if (GameEngine.GameQuads[r][c] != null && GameEngine.GameQuads[r][c].Sides == 3) {

                    // With fillSide 0, fillBorder takes the first empty side in the order left,
                    // top, right, bottom, which here is the one remaining side. It also sets x1
                    // and y1 to this cell's top-left corner for the addSign below.
                    fillBorder(r, c, 0);

                    //Заповнюємо квадрат, згідно того, чи заповнив його гравець або комп'ютер
                    GameEngine.addSign(new Point(x1, y1), GameEngine.ActivePlayer, true, false);

                    //Заповнюємо сусідній з квадратом квадрат, якщо він вже з'єднаний трьома сторонами і метод fillBorder
                    //"поставив" останню сторону приємно-протилежну третій стороні завелишка
                    checkSecondQuad(r, c);
                    // The row-major scan means the three-sided cell found first is the topmost,
                    // then leftmost, and only that one is closed in this call.
                    return;
                }

        //Нема квадратів з трьома заповненими сторонами.
        //Шукаємо рандомні клітини для заповнення. Формуємо колекцію для вибору рандомом.

        //Пошук у квадратах з 0 або 1 паличкою, що мають такого ж сусіда з вільною спільною стороною.
        randomQuads.clear();
        // A cell is listed when it has fewer than two sides and some neighbour across an empty
        // shared side also has fewer than two. Example: (2,3) with one side and (1,3) with none,
        // bottom empty, qualifies; drawing between them leaves each with at most two sides. The
        // r+1 and c+1 neighbours are checked only while r or c is below FieldSizeInCells, while
        // the r-1 and c-1 neighbours rely on the null test.
        for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++)
            for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++)
                //Знайшли квадрат з 0 або 1 паличкою
                if (GameEngine.GameQuads[r][c] != null && GameEngine.GameQuads[r][c].Sides < 2) {
                    //Перевіряємо сусідні квадрати
                    if ((GameEngine.GameQuads[r - 1][c] != null
                            && GameEngine.GameQuads[r - 1][c].getBottom() == QuadSides.SideState.empty
                            && GameEngine.GameQuads[r - 1][c].Sides < 2)
                            || (r < BaseActivity.FieldSizeInCells && GameEngine.GameQuads[r + 1][c] != null
                            && GameEngine.GameQuads[r + 1][c].getTop() == QuadSides.SideState.empty
                            && GameEngine.GameQuads[r + 1][c].Sides < 2)
                            || (GameEngine.GameQuads[r][c - 1] != null
                            && GameEngine.GameQuads[r][c - 1].getRight() == QuadSides.SideState.empty
                            && GameEngine.GameQuads[r][c - 1].Sides < 2) ||
                            (c < BaseActivity.FieldSizeInCells && GameEngine.GameQuads[r][c + 1] != null
                            && GameEngine.GameQuads[r][c + 1].getLeft() == QuadSides.SideState.empty
                            && GameEngine.GameQuads[r][c + 1].Sides < 2))
                        randomQuads.add(new Cell(r, c));
                }


        // Only when no such pair exists does the strict fallback run.
        if (randomQuads.size() > 0)
            fillRandomCell(false);
        else {
            //Пошук заповнення решти вільних квадратів.
            randomQuads.clear();
            // The fallback lists every cell with fewer than four sides, whatever a new line would
            // give the opponent.
            for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++)
                for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++)
                    if (GameEngine.GameQuads[r][c] != null && GameEngine.GameQuads[r][c].Sides < 4)
                        randomQuads.add(new Cell(r, c));
            // With no unfinished cell left, nothing is drawn.
            if (randomQuads.size() > 0)
                fillRandomCell(true);
        }
    }


    /**
     * strict chooses fillRandomBorder2, which ignores the neighbour's count; otherwise
     * fillRandomBorder keeps to low-count neighbours.
     */
    private void fillRandomCell(boolean strict) {
        //Вибираємо рандомний квадрат для заповнення зі списку потенційних клітин
        Random random = new Random();
        // Callers call this only when the list is non-empty, as nextInt needs a positive bound.
        int index = random.nextInt(randomQuads.size());
        Cell cell = randomQuads.get(index);
        //Заповнюємо одну з 4 сторін квадрата
        index = random.nextInt(4) + 1;
        // index is a start side from 1 to 4; the chosen routine moves on from it until a side
        // fits.
        if (strict)
            fillRandomBorder2(cell.row, cell.column, index);
        else
            fillRandomBorder(cell.row, cell.column, index);
    }

    /**
     * Tries the given side, then moves round 1→2→3→4→1, until it finds a side that is empty here
     * and whose non-null neighbour has fewer than two sides. Example: start 4 fails, 1 fails, 2
     * fits, so the top is drawn. Because the cell came from the paired list, one side passes as
     * long as both cells agree that the shared side is empty.
     */
    private void fillRandomBorder(int row, int column, int side) {
        if (side == 1 && GameEngine.GameQuads[row][column].getLeft() == QuadSides.SideState.empty && GameEngine.GameQuads[row][column - 1] != null
                && GameEngine.GameQuads[row][column - 1].Sides < 2)
            fillBorder(row, column, side);
        else if (side == 2 && GameEngine.GameQuads[row][column].getTop() == QuadSides.SideState.empty
                && GameEngine.GameQuads[row - 1][column] != null
                && GameEngine.GameQuads[row - 1][column].Sides < 2)
            fillBorder(row, column, side);
        else if (side == 3 && GameEngine.GameQuads[row][column].getRight() == QuadSides.SideState.empty
                && GameEngine.GameQuads[row][column + 1] != null
                && GameEngine.GameQuads[row][column + 1].Sides < 2)
            fillBorder(row, column, side);
        else if (side == 4 && GameEngine.GameQuads[row][column].getBottom() == QuadSides.SideState.empty
                && GameEngine.GameQuads[row + 1][column] != null
                && GameEngine.GameQuads[row + 1][column].Sides < 2)
            fillBorder(row, column, side);
        else
            fillRandomBorder(row, column, (side + 1) > 4 ? 1 : side + 1);
    }

    /**
     * Same rotation, but it accepts any empty side of the cell; listed cells have fewer than four
     * sides counted.
     */
    private void fillRandomBorder2(int row, int column, int side) {
        if (side == 1 && GameEngine.GameQuads[row][column].getLeft() == QuadSides.SideState.empty)
            fillBorder(row, column, side);
        else if (side == 2 && GameEngine.GameQuads[row][column].getTop() == QuadSides.SideState.empty)
            fillBorder(row, column, side);
        else if (side == 3 && GameEngine.GameQuads[row][column].getRight() == QuadSides.SideState.empty)
            fillBorder(row, column, side);
        else if (side == 4 && GameEngine.GameQuads[row][column].getBottom() == QuadSides.SideState.empty)
            fillBorder(row, column, side);
        else
            fillRandomBorder2(row, column, (side + 1) > 4 ? 1 : side + 1);
    }

    //fillSide = 0 заповнюємо як знайшли
    //1 - ліва 2 - верхня 3 - права 4 - нижня
    private void fillBorder (int r, int c, int fillSide){
        // Runs first so that x1..y2 describe this cell both for the addLine below and for the
        // addSign that takeAction calls afterwards.
        setCoordinates(r,c);
        // fillSide 0 accepts the first empty side; 1 to 4 accept only that side. If the requested
        // side is already set, the call repeats with 0.
        if (GameEngine.GameQuads[r][c].getLeft() == QuadSides.SideState.empty && (fillSide == 0 || fillSide == 1)){
            _fillingSide = GameEngine.SquareSide.left;
            GameEngine.GameQuads[r][c].setLeft(QuadSides.SideState.fill);
            // The neighbour gets the matching side, so both cells agree on the line and the
            // neighbour's count may reach four, which checkSecondQuad then looks for.
            GameEngine.GameQuads[r][c-1].setRight(QuadSides.SideState.fill);
            // Left and top lines start at the top-left corner (x1, y1).
            _p.set(x1, y1);
            GameEngine.addLine(GameEngine.SquareSide.left, _p, GameEngine.ActivePlayer, true);
        }
        else if (GameEngine.GameQuads[r][c].getTop() == QuadSides.SideState.empty  && (fillSide == 0 || fillSide == 2)){
            _fillingSide = GameEngine.SquareSide.top;
            GameEngine.GameQuads[r][c].setTop(QuadSides.SideState.fill);
            GameEngine.GameQuads[r-1][c].setBottom(QuadSides.SideState.fill);
            _p.set(x1, y1);
            GameEngine.addLine(GameEngine.SquareSide.top, _p, GameEngine.ActivePlayer, true);
        }
        else if (GameEngine.GameQuads[r][c].getRight() == QuadSides.SideState.empty  && (fillSide == 0 || fillSide == 3)){
            _fillingSide = GameEngine.SquareSide.right;
            GameEngine.GameQuads[r][c].setRight(QuadSides.SideState.fill);
            GameEngine.GameQuads[r][c+1].setLeft(QuadSides.SideState.fill);
            // A right line starts at the top-right corner (x2, y1).
            _p.set(x2, y1);
            GameEngine.addLine(GameEngine.SquareSide.right, _p, GameEngine.ActivePlayer, true);
        }
        else if (GameEngine.GameQuads[r][c].getBottom() == QuadSides.SideState.empty && (fillSide == 0 || fillSide == 4)){
            _fillingSide = GameEngine.SquareSide.bottom;
            GameEngine.GameQuads[r][c].setBottom(QuadSides.SideState.fill);
            GameEngine.GameQuads[r+1][c].setTop(QuadSides.SideState.fill);
            // A bottom line starts at the bottom-left corner (x1, y2).
            _p.set(x1, y2);
            GameEngine.addLine(GameEngine.SquareSide.bottom, _p, GameEngine.ActivePlayer, true);
        }
        else fillBorder(r, c, 0);
    }

    /**
     * A row and column pair stored in randomQuads for random choice.
     */
    public class Cell {
        private int row;
        private int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    //Метод викликається при заповненні трьох сторін квадрата.
    //В цьому методі перевіряється суміжні квадрати на наявність трьох заповнених сторон.
    //Суміжний квадрат - якщо стоїть навпроти залишеної одної вільної сторони заповняємо і його.
    private void checkSecondQuad(int row, int column) {
        //Залишена ліва сторона
        if (_fillingSide == GameEngine.SquareSide.left) {
            //Квадрат ліворуч
            if (GameEngine.GameQuads[row][column - 1].Sides == 4) {
                // Moves x1 and y1 to the neighbour's corner, replacing the values fillBorder set,
                // so the sign lands in the neighbour.
                setCoordinates(row, column - 1);
                GameEngine.addSign(new Point(x1, y1), GameEngine.ActivePlayer, true, true);
            }
        }

        //Залишена верхня сторона
        if (_fillingSide == GameEngine.SquareSide.top) {
            //Квадрат зверху
            if (GameEngine.GameQuads[row - 1][column].Sides == 4) {
                // Same move to the upper neighbour's corner before marking it.
                setCoordinates(row - 1, column);
                GameEngine.addSign(new Point(x1, y1), GameEngine.ActivePlayer, true, true);
            }
        }

        //Залишена права сторона
        if (_fillingSide == GameEngine.SquareSide.right) {
            //Квадрат праворуч
            if (GameEngine.GameQuads[row][column + 1].Sides == 4) {
                // Same for the right neighbour.
                setCoordinates(row, column + 1);
                GameEngine.addSign(new Point(x1, y1), GameEngine.ActivePlayer, true, true);
            }
        }

        //Залишена нижня сторона
        if (_fillingSide == GameEngine.SquareSide.bottom) {
            //Квадрат знизу
            if (GameEngine.GameQuads[row + 1][column].Sides == 4) {
                // Same for the lower neighbour.
                setCoordinates(row + 1, column);
                GameEngine.addSign(new Point(x1, y1), GameEngine.ActivePlayer, true, true);
            }
        }
    }


    //Визначаємо координати кінців чотирьох сторін для квадрата
    private void setCoordinates(int row, int column) {
        // Corners come from the cell's offset from row and column 1, scaled by the cell length and
        // shifted by the screen offset. Example: length 100, offset 20, column 3 gives x1 =
        // 2*100+20 = 220 and x2 = 320. The cast truncates the scaled product before the offset is
        // added.
        x1 = (int) ((column - 1) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
        x2 = (int) ((column) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
        y1 = (int) ((row - 1) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
        y2 = (int) ((row) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
    }
}
