/*
 * Static helpers that turn an asset folder's file listing into full asset paths. The first helper
 * returns these paths, and the two createAnimation overloads pass them to the model Animation
 * constructor along with timing and playback flags. Each method reads the folder anew through the
 * context's AssetManager, so a call reflects the folder's contents at that moment.
 */
package com.brararel.talkingcarl.animation;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AnimationUtils {
	/**
	 * Returns one path per entry that AssetManager.list reports for the folder, in the order the
	 * listing gives them.
	 */
	public static List<String> animationFiles(Context context, String folder)
	{
		AssetManager assetMgr = context.getAssets();
		
		List<String> files = null;
		try {
			// If listing throws an IOException, the stack trace is printed and files stays null
			// when the loop below uses it.
			files = Arrays.asList(assetMgr.list(folder));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		List<String> paths = new ArrayList<String>(files.size());
		for ( Iterator<String> ite = files.iterator(); ite.hasNext(); )
		{
			// Entries are bare names, so the folder is prefixed: folder "wait" and entry "a.png"
			// give "wait/a.png".
			String path = String.format("%s/%s",  folder, ite.next());
			paths.add(path);
		}
		return paths;
	}
	
	/**
	 * Builds the same path list as animationFiles and hands it, with the duration and the loop and
	 * reverse flags, to the model Animation constructor.
	 */
	public static com.brararel.talkingcarl.model.Animation createAnimation(Context context, String folder, long duration, boolean loop, boolean reverse)
	{
		AssetManager assetMgr = context.getAssets();
		
		List<String> files = null;
		try {
			files = Arrays.asList(assetMgr.list(folder));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		List<String> paths = new ArrayList<String>(files.size());
		for ( Iterator<String> ite = files.iterator(); ite.hasNext(); )
		{
			String path = String.format("%s/%s",  folder, ite.next());
			paths.add(path);
		}
		
		return new com.brararel.talkingcarl.model.Animation(paths,  duration, loop, reverse);
	}
	
	/**
	 * Same as the overload above, but also passes the loop start and end indices unchanged to the
	 * model Animation constructor.
	 */
	public static com.brararel.talkingcarl.model.Animation createAnimation(Context context, String folder, long duration, boolean loop, boolean reverse, int loopStartIndex, int loopEndIndex)
	{
		AssetManager assetMgr = context.getAssets();
		
		List<String> files = null;
		try {
			files = Arrays.asList(assetMgr.list(folder));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		List<String> paths = new ArrayList<String>(files.size());
		for ( Iterator<String> ite = files.iterator(); ite.hasNext(); )
		{
			String path = String.format("%s/%s",  folder, ite.next());
			paths.add(path);
		}
		
		return new com.brararel.talkingcarl.model.Animation(paths,  duration, loop, reverse, loopStartIndex, loopEndIndex);
	}

}
