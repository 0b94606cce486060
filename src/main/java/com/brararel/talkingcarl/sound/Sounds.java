package com.brararel.talkingcarl.sound;

import com.brararel.talkingcarl.R;

/**
 * Raw resource ids used as keys for SoundManager.loadSounds and play. Each value must match an id
 * that was loaded.
 */
public class Sounds {
	/**
	 * The constant name differs from the resource name here, so search by the resource name when
	 * renaming.
	 */
	public final static int BYEBYE = R.raw.ls_byebye;
	public final static int INTRO = R.raw.intro;
	public final static int AAA1 = R.raw.aaa1;
	public final static int AAA2 = R.raw.aaa2;
	public final static int AAA3 = R.raw.aaa3;
	public final static int AAA4 = R.raw.aaa4;
	public final static int AAA5 = R.raw.aaa5;
	public final static int AAA6 = R.raw.aaa6;
	public final static int AAA7 = R.raw.aaa7;
	public final static int AAA8 = R.raw.aaa8;
	public final static int AAA9 = R.raw.aaa9;
	public final static int AAA10 = R.raw.aaa10;
	public final static int AAA11 = R.raw.aaa11;
	public final static int AAA12 = R.raw.aaa12;
	public final static int LAUGH1 = R.raw.laugh1;
	public final static int LAUGH2 = R.raw.laugh2;
	public final static int LAUGH3 = R.raw.laugh3;
	public final static int LAUGH4 = R.raw.laugh4;
	public final static int LOOK1 = R.raw.look1;
	public final static int LOOK2 = R.raw.look2;
	public final static int LOOK3 = R.raw.look3;
	public final static int RRR = R.raw.rrr;
	
}
