/*
 * Names for the raw audio resources, used as the resource ids that SoundManager.loadSounds and
 * play take.
 */
package com.brararel.talkingcarl.sound;

import com.brararel.talkingcarl.R;

/**
 * Each value is also the key of SoundManager's id and duration maps, so a sound must be loaded and
 * played with the same constant.
 */
public class Sounds {
	public final static int BYEBYE = R.raw.bybywav;
	public final static int INTRO = R.raw.introwav;
	public final static int AAA1 = R.raw.o01wav;
	public final static int AAA2 = R.raw.o02wav;
	public final static int AAA3 = R.raw.o03wav;
	public final static int AAA4 = R.raw.o04wav;
	public final static int AAA5 = R.raw.o05wav;
	public final static int AAA6 = R.raw.o06wav;
	public final static int AAA7 = R.raw.o07wav;
	public final static int AAA8 = R.raw.o08wav;
	public final static int AAA9 = R.raw.o09wav;
	public final static int AAA10 = R.raw.o10wav;
	public final static int AAA11 = R.raw.o11wav;
	public final static int AAA12 = R.raw.o12wav;
	public final static int LAUGH1 = R.raw.o13wav;
	public final static int LAUGH2 = R.raw.o14wav;
	public final static int LAUGH3 = R.raw.o15wav;
	public final static int LAUGH4 = R.raw.o16wav;
	public final static int LOOK1 = R.raw.o17wav;
	public final static int LOOK2 = R.raw.o18wav;
	public final static int LOOK3 = R.raw.o19wav;
	public final static int RRR = R.raw.rrrwav;
	
}
