/*
 * Caches OpenGL textures built from image assets, keyed by asset path. getTexture returns a cached
 * texture name, or loads the asset with loadResource and uploads it through createTexture.
 * createTexture makes a new 512 by 512 RGBA texture or, past 35 entries, takes over the least
 * recently used one. Each hit or miss stamps the entry's last-used date, which oldestTexture
 * compares when evicting. All GL work goes through the GL10 given to the constructor, and
 * resetAllTextures empties the cache after the context is lost.
 */
package com.brararel.talkingcarl.opengl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

public class TextureManager {
	
	/**
	 * Every texture gets storage of this size, and bitmaps are written into its top-left corner
	 * with texSubImage2D, so an image must fit within 512 by 512.
	 */
	final int TextureWidth = 512;
	final int TextureHeight = 512;
	/**
	 * Pairs a GL texture name with the time getTexture last returned it, which drives eviction.
	 */
	private class TextureObj
	{
		int mGlTexture;
		Date mLastUsedDate;		
	}
	
	HashMap<String, TextureObj> mTextures = new HashMap<String, TextureObj>();
	
	AssetManager mAssetMgr;
	ActivityManager activityManager;
	ActivityManager.MemoryInfo mInfo;
	GL10 mGL;
	
	public TextureManager(Context context, GL10 gl) {
		mGL = gl;
		
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		mAssetMgr = context.getAssets();
		mInfo = new ActivityManager.MemoryInfo();
	}
	
	/**
	 * Builds a new texture and uploads bmp into it but does not add it to mTextures, so the caller
	 * owns the name and resetAllTextures will not delete it.
	 */
	public int createGLTexture(Bitmap bmp) {
		int glTexture = createGLTexture();
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, glTexture);
		
		if (bmp == null)
		{
			Log.e("TXT", "Bmp load failed : ");
		}
		Assert.assertTrue(bmp != null);
        
        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bmp);
				
        return glTexture;
	}
		
	/**
	 * Returns null only if the asset cannot be opened; a stream that fails to decode is logged,
	 * and then the junit assertion throws AssertionFailedError.
	 */
	public Bitmap loadResource(String resourceId)
	{
	    InputStream is;
		try {
			is = mAssetMgr.open(resourceId, AssetManager.ACCESS_BUFFER);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		Bitmap bmp; 
	    try {
	        bmp = BitmapFactory.decodeStream(is);
	    } finally {
	        //Always close
	        try {
	            is.close();
	        } catch (IOException e) {
	        }
	    }    

		if (bmp == null)
		{
			Log.e("TXT", "Bmp load failed : " + resourceId);
		}
		Assert.assertTrue(bmp != null);
				
		return bmp;
	}

	/**
	 * Generates one texture name, gives it linear filtering and repeat wrapping, and allocates its
	 * storage with no pixel data so later uploads only fill it; the texture stays bound on return.
	 */
	private int createGLTexture()
	{
		//Generate one texture pointer
		IntBuffer texture = IntBuffer.allocate(1);
        mGL.glGenTextures(1, texture);
        //...and bind it to our array
        mGL.glBindTexture(GL10.GL_TEXTURE_2D, texture.get(0));
        
      //Create Linear Filtered Texture
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        
      //Create the texture
        mGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, TextureWidth, TextureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);    		
	
	    return texture.get(0);
	}
	
	private void deleteGLTexture(int glTexture) {
		int[] textures = {glTexture};
		mGL.glDeleteTextures(1, textures, 0);
	}
	
	/**
	 * Scans every entry for the earliest last-used date. The start value lies 100 seconds ahead,
	 * so any stored date beats it, and an empty map returns null.
	 */
	private String oldestTexture() {
		Set<Map.Entry<String, TextureObj>> entries = mTextures.entrySet();
		Iterator<Map.Entry<String, TextureObj>> ite = entries.iterator();
		String res = null;
    	
    	Date oldestDate = new Date(new Date().getTime() + 100000);
    	
    	while(ite.hasNext())
    	{
    		Map.Entry<String, TextureObj> entry = ite.next();
    		TextureObj obj = entry.getValue();
    		
    		if (obj.mLastUsedDate.before(oldestDate))
    		{
    			oldestDate = obj.mLastUsedDate;
    			res = entry.getKey();
    		}
    	}
    	
    	return res;
	}
	
	private void deleteOldestTexture() {
		String oldest = oldestTexture();
		TextureObj textureToRemove = mTextures.remove(oldest);
		
		if (textureToRemove != null) {
			deleteGLTexture(textureToRemove.mGlTexture);
		}
	}

	private TextureObj getAvailableTexture() {
		Collection<TextureObj> values = mTextures.values();
    	Iterator<TextureObj> ite = values.iterator();
    	TextureObj available = null;
    	
    	while(ite.hasNext())
    	{
    		TextureObj obj = ite.next();
    		
    		if (obj.mGlTexture == 0)
    		{
    			available = obj;
    		}
    	}
    	
    	return available;
	}
	
	private TextureObj createTexture(String resourceId, Bitmap bmp)
	{	
		TextureObj obj = getAvailableTexture();
		
		//if we haven't got one, we either reuse or create a new one
		if (obj == null) {
			//check if we are not too low on memory to create a new texture
			activityManager.getMemoryInfo(mInfo);
			// Under low memory, evicts the oldest entries until at most half remain; count is
			// fixed before the loop, so 20 entries drop to 10 and 7 drop to 3.
			if (mInfo.lowMemory) {
				int count = mTextures.size();
				while (mTextures.size() > count / 2) {
					deleteOldestTexture();
				}
			}
			
			//try to create a new texture if possible
			boolean needNewTexture = (mTextures.size() <= 35);
			
			// New textures are made while the map holds 35 or fewer, so it tops out at 36; beyond
			// that the oldest entry's GL name and storage move to the new key, and the bitmap
			// overwrites them.
			if (needNewTexture)
			{
				obj = new TextureObj();
				obj.mGlTexture = createGLTexture();
				obj.mLastUsedDate = new Date();
				mTextures.put(resourceId, obj);
			} else {			
				String oldest = oldestTexture();
				obj = mTextures.remove(oldest);
				mTextures.put(resourceId, obj);
			}
		}
		
		if (obj == null)
		{
			Log.e("TXT", "Obj failed");
		}
		Assert.assertTrue(obj != null);
				
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, obj.mGlTexture);
		
		if (bmp == null)
		{
			Log.e("TXT", "Bmp load failed : " + resourceId);
		}
		Assert.assertTrue(bmp != null);
        
        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D,0, 0, 0,
				bmp);		
		
		return obj;
	}
	
	/**
	 * Both a hit and a miss refresh the last-used date, so a reused entry stops counting as the
	 * oldest.
	 */
	public int getTexture(String resourceId)
	{
		//Return a texture for resource id
		 TextureObj obj = mTextures.get(resourceId);
		 
		 //We don't have this one yet, create it
		 if (obj ==  null)
		 {
			Bitmap bmp = loadResource(resourceId);
			obj = createTexture(resourceId, bmp);
		 }
		 
		 //We have it, just update its last used date
		 obj.mLastUsedDate = new Date();
		 
		 return obj.mGlTexture;
	}
	
	//Call this function when lost context
	public void resetAllTextures()
	{
		Collection<TextureObj> values = mTextures.values();
    	Iterator<TextureObj> ite = values.iterator();
    	IntBuffer textureIdBuffer;
    	
    	textureIdBuffer = IntBuffer.allocate(values.size());
    	
    	while(ite.hasNext())
    	{
    		TextureObj obj = ite.next();
    		
    		if (obj.mGlTexture != 0)
    		{
    			textureIdBuffer.put(obj.mGlTexture);
    		}
    	}
    	
    	// position counts only the names put, for example 3 when one of four entries holds 0.
    	int count = textureIdBuffer.position();
    	if (count > 0) {
    		// Rewinding is needed so glDeleteTextures reads from index 0.
    		textureIdBuffer.rewind();
	    	mGL.glDeleteTextures( count, textureIdBuffer);
    	}
    	
    	//forget the deleted names, so each texture is created and uploaded again when requested
    	mTextures.clear();
	}
}
