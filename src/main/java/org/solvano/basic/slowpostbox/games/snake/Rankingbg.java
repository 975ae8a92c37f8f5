/*
 * Creates an animated entity sized one cell by one cell at the given grid cell, drawing from a
 * tiled texture and adding nothing to its superclass.
 */
package org.solvano.basic.slowpostbox.games.snake;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rankingbg extends AnimatedCellEntity {
    public Rankingbg(int pCellX, int pCellY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pCellX, pCellY, CELL_WIDTH, CELL_HEIGHT, pTiledTextureRegion, pVertexBufferObjectManager);
    }
}
