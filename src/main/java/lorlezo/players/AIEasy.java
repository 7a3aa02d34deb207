package lorlezo.players;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Random;

import lorlezo.engine.GameEngine;
import lorlezo.engine.QuadSides;
import lorlezo.tictactoe.BaseActivity;
import lorlezo.tictactoe.GameBoard;

public class AIEasy extends AI {

    //Координати кінців лінії
    private int x1, x2, y1, y2;

    private Point _p = new Point();
    ArrayList<Cell> randomQuads = new ArrayList<>();
    GameEngine.SquareSide _fillingSide;

    @Override
    public void takeAction() {

        //Пошук і встановлення останньої сторони квадрата з трьома заповненими сторонами
        for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++)
            for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++)
                if (GameEngine.GameQuads[r][c] != null && GameEngine.GameQuads[r][c].Sides == 3) {

                    // Must run before addSign, because it sets x1, y1 to this cell's top-left
                    // corner. It draws the only empty wall, which completes the cell.
                    fillBorder(r, c, 0);

                    //Заповнюємо квадрат, згідно того, чи заповнив його гравець або комп'ютер
                    GameEngine.addSign(new Point(x1,y1), GameEngine.ActivePlayer, true, false);

                    //Заповнюємо сусідній з квадратом квадрат, якщо він вже з'єднаний трьома сторонами і метод fillBorder
                    //"поставив" останню сторону приємно-протилежну третій стороні завелишка
                    checkSecondQuad(r, c);
                    // Only the first three-wall cell found is closed, so at most one line is drawn
                    // per call.
                    return;
                }

        //Нема квадратів з трьома заповненими сторонами.
        //Шукаємо рандомні клітини для заповнення. Формуємо колекцію для вибору рандомом.

        //Пошук у квадратах, у яких стоїть 0 або 1 паличка
        randomQuads.clear();
        // Cells with 0 or 1 walls. One more line leaves such a cell at two, so it never hands over
        // a three-wall cell.
        for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++)
            for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++)
                if (GameEngine.GameQuads[r][c] != null && GameEngine.GameQuads[r][c].Sides < 2)
                    randomQuads.add(new Cell(r, c));
        if (randomQuads.size() > 0)
            fillRandomCell();
        else {
            //Пошук заповнення решти вільних квадратів.
            randomQuads.clear();
            // Fallback once every cell has two or more walls: any unfinished cell qualifies.
            for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++)
                for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++)
                    if (GameEngine.GameQuads[r][c] != null && GameEngine.GameQuads[r][c].Sides < 4)
                        randomQuads.add(new Cell(r, c));
            if (randomQuads.size() > 0)
                fillRandomCell();
        }
    }

    private void fillRandomCell(){
        //Вибираємо рандомний квадрат для заповнення зі списку потенційних клітин
        Random random = new Random();
        int index = random.nextInt(randomQuads.size());
        Cell cell = randomQuads.get(index);
        //Заповнюємо одну з 4 сторін квадрата
        index = random.nextInt(4)+1;
        fillBorder(cell.row, cell.column, index);
    }

    //fillSide = 0 заповнюємо як знайшли
    //1 - ліва 2 - верхня 3 - права 4 - нижня
    private void fillBorder(int r, int c, int fillSide){
        // The cell must have an empty wall, otherwise fillSide 0 recurses forever. A requested
        // wall that is already taken falls back to the first empty one in left, top, right, bottom
        // order.
        setCoordinates(r,c);
        if (GameEngine.GameQuads[r][c].getLeft() == QuadSides.SideState.empty && (fillSide == 0 || fillSide == 1)){
            _fillingSide = GameEngine.SquareSide.left;
            GameEngine.GameQuads[r][c].setLeft(QuadSides.SideState.fill);
            // Mirrors the shared wall into the neighbour so both Sides counts stay in step. The
            // neighbour must be non-null whenever this wall is empty.
            GameEngine.GameQuads[r][c-1].setRight(QuadSides.SideState.fill);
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
            // addLine receives the line's start corner: top-left for left and top, top-right for
            // right, bottom-left for bottom.
            _p.set(x2, y1);
            GameEngine.addLine(GameEngine.SquareSide.right, _p, GameEngine.ActivePlayer, true);
        }
        else if (GameEngine.GameQuads[r][c].getBottom() == QuadSides.SideState.empty && (fillSide == 0 || fillSide == 4)){
            _fillingSide = GameEngine.SquareSide.bottom;
            GameEngine.GameQuads[r][c].setBottom(QuadSides.SideState.fill);
            GameEngine.GameQuads[r+1][c].setTop(QuadSides.SideState.fill);
            _p.set(x1, y2);
            GameEngine.addLine(GameEngine.SquareSide.bottom, _p, GameEngine.ActivePlayer, true);
        }
        else fillBorder(r, c, 0);
    }


    private class Cell{
        private int row;
        private int column;

        private Cell (int row, int column){
            this.row = row;
            this.column = column;
        }
    }

    //Метод викликається при заповненні трьох сторін квадрата.
    //В цьому методі перевіряється суміжні квадрати на наявність трьох заповнених сторон.
    //Суміжний квадрат - якщо стоїть навпроти залишеної одної вільної сторони заповняємо і його.
    private void checkSecondQuad(int row, int column){
        //Залишена ліва сторона
        if (_fillingSide == GameEngine.SquareSide.left){
            //Квадрат ліворуч
            if (GameEngine.GameQuads[row][column-1].Sides == 4){
                // The wall just drawn may also have closed the cell across it. That cell is signed
                // too, with the last flag true.
                setCoordinates(row, column-1);
                GameEngine.addSign(new Point(x1,y1), GameEngine.ActivePlayer, true, true);
            }
        }

        //Залишена верхня сторона
        if (_fillingSide == GameEngine.SquareSide.top){
            //Квадрат зверху
            if (GameEngine.GameQuads[row-1][column].Sides == 4){
                setCoordinates(row-1, column);
                GameEngine.addSign(new Point(x1,y1), GameEngine.ActivePlayer, true, true);
            }
        }

        //Залишена права сторона
        if (_fillingSide == GameEngine.SquareSide.right){
            //Квадрат праворуч
            if (GameEngine.GameQuads[row][column+1].Sides == 4){
                setCoordinates(row, column+1);
                GameEngine.addSign(new Point(x1,y1), GameEngine.ActivePlayer, true, true);
            }
        }

        //Залишена нижня сторона
        if (_fillingSide == GameEngine.SquareSide.bottom){
            //Квадрат знизу
            if (GameEngine.GameQuads[row+1][column].Sides == 4){
                setCoordinates(row+1, column);
                GameEngine.addSign(new Point(x1,y1), GameEngine.ActivePlayer, true, true);
            }
        }
    }


    //Визначаємо координати кінців чотирьох сторін для квадрата
    private void setCoordinates(int row, int column){
        // Rows and columns are 1-based and offset by 20. With a cell length of 100, row 2, column
        // 3 gives x1 220, x2 320, y1 120, y2 220. The product is truncated before adding 20, so a
        // length of 33.5 at column 3 gives x1 = 67 + 20 = 87.
        x1 = (int)((column - 1) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
        x2 = (int)((column) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
        y1 = (int)((row - 1) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
        y2 = (int)((row) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset;
    }

}
