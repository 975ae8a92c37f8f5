/*
 * Builds the head sprite one cell wide but two cells tall, and turns it to face a movement
 * direction.
 */
package org.solvano.basic.slowpostbox.games.snake;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SnakeHead extends AnimatedCellEntity {
	public SnakeHead(int pCellX, int pCellY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pCellX, pCellY, CELL_WIDTH, CELL_HEIGHT * 2, pTiledTextureRegion, pVertexBufferObjectManager);
		// Pivots 16 pixels from the sprite's local origin, the centre of the first 32-pixel cell
		// of its 64-pixel height.
		super.setRotationCenterY(16);
	}

	/**
	 * Angles are in degrees; DOWN leaves the texture unrotated.
	 */
	public void setRotation(final Direction pDirection) {
		switch(pDirection) {
			case UP:
				this.setRotation(180);
				break;
			case DOWN:
				this.setRotation(0);
				break;
			case LEFT:
				this.setRotation(90);
				break;
			case RIGHT:
				this.setRotation(270);
				break;
		}
	}

}
