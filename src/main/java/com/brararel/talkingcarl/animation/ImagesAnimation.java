/*
 * Shows a list of image ids in turn, each for a fixed number of milliseconds.
 */
package com.brararel.talkingcarl.animation;

import java.util.List;

public class ImagesAnimation implements Animation {
	
	List<String> mImages;	
	long mDt;

	public ImagesAnimation(List<String> images, long dt)
	{
		mImages = images;
		mDt = dt;
	}
	
	@Override
	public String getAnimationId(long time) {
		// Time is divided by the per-frame duration and floored: with dt 100, time 250 gives index
		// 2; times past the end clamp to the last frame and negative times to the first.
		int index = (int)Math.floor(time / (float)mDt);
		if (index >= mImages.size())
			index = mImages.size() - 1;
		
		if (index < 0)
			index = 0;
		
		return mImages.get(index);
	}

	@Override
	public long getLength() {
		// Five frames at 100 ms give a length of 500.
		return mDt * mImages.size();
	}

	@Override
	public void start() {		
	}

	@Override
	public void stop() {}
}
