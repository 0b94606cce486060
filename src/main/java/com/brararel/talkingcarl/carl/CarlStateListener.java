/*
 * Callbacks for the end of a left turn and the end of a right turn.
 */
package com.brararel.talkingcarl.carl;

public interface CarlStateListener {

	public void onTurnLeftEnd();
	public void onTurnRightEnd();
}
