/*
 * Grid sizes: 32-pixel square cells, 16 across and 12 down.
 */
package org.solvano.basic.slowpostbox.games.snake;

public interface SnakeConstants {
	int CELL_WIDTH = 32;
	int CELL_HEIGHT = 32;

	int CELLS_HORIZONTAL = 16;
	int CELLS_VERTICAL = 12;
}
