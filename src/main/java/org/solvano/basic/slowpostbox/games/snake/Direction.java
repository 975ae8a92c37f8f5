/*
 * Maps the four grid directions to one-cell coordinate steps, where x grows rightward and y grows
 * downward, so UP subtracts one from y; opposite pairs each direction with its reverse.
 */
package org.solvano.basic.slowpostbox.games.snake;

public enum Direction {
	UP,
	DOWN,
	LEFT,
	RIGHT;

	/**
	 * Steps one cell along x: LEFT from 5 gives 4, RIGHT gives 6, UP or DOWN keep 5.
	 */
	public static int addToX(final Direction pDirection, final int pX) {
		switch(pDirection) {
			case LEFT:
				return pX - 1;
			case RIGHT:
				return pX + 1;
			case UP:
			case DOWN:
				return pX;
			default:
				throw new IllegalArgumentException();
		}
	}

	public static int addToY(final Direction pDirection, final int pY) {
		switch(pDirection) {
			case UP:
				return pY - 1;
			case DOWN:
				return pY + 1;
			case LEFT:
			case RIGHT:
				return pY;
			default:
				throw new IllegalArgumentException();
		}
	}

	public static Direction opposite(final Direction pDirection) {
		switch(pDirection) {
			case LEFT:
				return RIGHT;
			case RIGHT:
				return LEFT;
			case UP:
				return DOWN;
			case DOWN:
				return UP;
		}
		return null;
	}
}
