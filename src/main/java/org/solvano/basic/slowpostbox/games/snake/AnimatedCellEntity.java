/*
 * Keeps a grid cell and a pixel position in step. The constructor and setCell both store the cell
 * and place the sprite at cell times CELL_WIDTH and CELL_HEIGHT, and isInSameCell compares cells
 * only.
 */
package org.solvano.basic.slowpostbox.games.snake;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Animated sprite that sits on a grid cell, placed and moved like CellEntity.
 */
public class AnimatedCellEntity extends AnimatedSprite implements ICellEntity, SnakeConstants {
	protected int mCellX;
	protected int mCellY;

	public AnimatedCellEntity(final int pCellX, final int pCellY, final int pWidth, final int pHeight, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		// Pixel position comes from the cell, so a sprite at cell column 3 starts at x = 3 *
		// CELL_WIDTH. Width and height are given separately from the cell size.
		super(pCellX * CELL_WIDTH, pCellY * CELL_HEIGHT, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mCellX = pCellX;
		this.mCellY = pCellY;
	}

	@Override
	public int getCellX() {
		return this.mCellX;
	}

	@Override
	public int getCellY() {
		return this.mCellY;
	}

	@Override
	public void setCell(final ICellEntity pOtherCellEntity) {
		// Goes through the int overload so the pixel position is updated along with the cell.
		this.setCell(pOtherCellEntity.getCellX(), pOtherCellEntity.getCellY());
	}

	@Override
	public void setCell(final int pCellX, final int pCellY) {
		this.mCellX = pCellX;
		this.mCellY = pCellY;
		// setPosition must follow the field updates, or the drawn spot would drift from mCellX and
		// mCellY.
		this.setPosition(pCellX * CELL_WIDTH, pCellY * CELL_HEIGHT);
	}

	@Override
	public boolean isInSameCell(final ICellEntity pOtherCellEntity) {
		// Only cell coordinates are compared, so two entities of different size or sub-cell offset
		// still match when they share a cell.
		return this.mCellX == pOtherCellEntity.getCellX() && this.mCellY == pOtherCellEntity.getCellY();
	}
}
