/*
 * Creates an animated grid entity one cell wide and high at the given cell, drawing frames from a
 * tiled texture, with no behaviour beyond its superclass.
 */
package org.solvano.basic.slowpostbox.games.snake;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Frog extends AnimatedCellEntity {
	public Frog(int pCellX, int pCellY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pCellX, pCellY, CELL_WIDTH, CELL_HEIGHT, pTiledTextureRegion, pVertexBufferObjectManager);
	}
}
