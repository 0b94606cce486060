/*
 * Receives the integer tags that Carl broadcasts through notify.
 */
package com.brararel.talkingcarl.carl;

public interface CarlListener {	
	
	public void onChange(int tag);

}
