/*
 * Declares grid-cell position access for entities: reading, setting and comparing cell
 * coordinates.
 */
package org.solvano.basic.slowpostbox.games.snake;

public interface ICellEntity {
    int getCellX();
    int getCellY();

    void setCell(int pCellX, int pCellY);
    void setCell(ICellEntity pOtherCellEntity);

    boolean isInSameCell(ICellEntity pOtherCellEntity);
}
