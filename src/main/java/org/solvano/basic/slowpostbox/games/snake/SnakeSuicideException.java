/*
 * Checked exception carrying no extra data; callers must declare or catch it.
 */
package org.solvano.basic.slowpostbox.games.snake;

public class SnakeSuicideException extends Exception {
	private static final long serialVersionUID = -4008723747610431268L;
}
