/*
 * Draws a fixed 2D scene with OpenGL ES 1.x: a background, a cloud that drifts right and wraps
 * around, a tree, the current Carl frame, and a title that can be shifted vertically.
 * onSurfaceCreated loads textures through TextureManager, packs all five quads into one shared
 * vertex and texture-coordinate buffer, preloads the Carl frame textures and posts RENDERING_START
 * to the handler. Each onDrawFrame then advances the cloud by the elapsed time, lets every
 * RendererListener update state such as the Carl texture or title offset, and draws the quads with
 * a projection fitted to the 320x480 design area.
 */
package com.brararel.talkingcarl.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {

    /**
     * First vertex of each quad in the shared buffers. Each quad is a 4-vertex triangle strip,
     * stored in the order background, title, tree, carl, cloud.
     */
    final int backgroundIndex = 0;
    final int cloudIndex = 16;
    final int carlIndex = 12;
    final int treeIndex = 8;
    final int titleIndex = 4;
    
    /**
     * Design area in scene units; vertex positions and the projection are measured against it.
     */
    private final int DefaultWindowWidth = 320; // portrait
    private final int DefaultWindowHeight = 480;
    
    /**
     * Base cloud height, and drift speed in scene units per second.
     */
    final float defaultCloudTranslateY = 190.0f;
    final float cloudTranslateSpeed = 8.0f;
    
    /**
     * Current surface size in pixels, used only for its aspect ratio.
     */
    int mWidth;
    int mHeight;

    int mBackgroundTexture;
    int mCloudTexture;
    int mTreeTexture;
    int mCarlTexture;
    int mTitleTexture;

    TextureManager mTextureMgr;

    Context mContext;
    Handler mHandler;

    /**
     * Clock reading of the last frame, so cloud motion follows real time rather than frame rate.
     */
    long mPreviousTime;

    float cloudTranslateX; 
    float cloudTranslateY; 
    float titleTranslateY;
    
    FloatBuffer vertexBuffer, texcoordBuffer;

    Random mRandom;

    List<RendererListener> listeners;

    /**
     * Fraction of a 512-pixel square covered by a bitmap, used as the far u and v of its quad.
     */
    private class TexCoord {
        TexCoord(float u, float v) {
            this.u = u;
            this.v = v;
        }

        float u;
        float v;
    }

    public Renderer(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

        listeners = new ArrayList<RendererListener>();

        mRandom = new Random();

        // Design size until onSurfaceChanged supplies the real one, so the first projection has a
        // defined aspect ratio.
        mWidth = DefaultWindowWidth;
        mHeight = DefaultWindowHeight;
    }

    public void addListener(RendererListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RendererListener listener) {
        listeners.remove(listener);
    }

    public void onDrawFrame(GL10 gl) {
        try {
            long time = SystemClock.elapsedRealtime();
            long dt = time - mPreviousTime;
            mPreviousTime = time;

            // The wrap is tested before the step, so the cloud is drawn once past 320 before
            // jumping to -320. The new height is 190 plus a random offset in [-40, 40).
            if (cloudTranslateX > DefaultWindowWidth) {
                cloudTranslateX = -DefaultWindowWidth;
                cloudTranslateY = defaultCloudTranslateY + mRandom.nextFloat() * 80.0f - 40.0f;
            }
            
            // At 8 units per second, a 16 ms frame moves the cloud 0.128 units.
            cloudTranslateX += (dt / 1000f) * cloudTranslateSpeed;

            // Listeners run before anything is drawn, so texture or title changes they make appear
            // in this same frame; they receive the same time used for dt.
            Iterator<RendererListener> ite = listeners.iterator();
            while (ite.hasNext()) {
                RendererListener listener = ite.next();
                listener.onDrawFrame(this, time);
            }

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
            
            gl.glEnable(GL10.GL_TEXTURE_2D);
            
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            final float defaultAR = (float)DefaultWindowWidth/(float)DefaultWindowHeight;
            final float currentAR = (float)mWidth/(float)mHeight;
            float sOrthoHeight;
            float sOrthoWidth;

            // The visible area keeps the surface's aspect ratio and fits inside 320x480, cropping
            // the scene rather than adding margins. A 1080x1920 surface (0.5625) gives 270x480; an
            // 800x480 one (1.667) gives 320x192.
            if(currentAR <= defaultAR) { 
                sOrthoHeight = DefaultWindowHeight;
                sOrthoWidth = DefaultWindowHeight * currentAR;
            } else {
                sOrthoWidth = DefaultWindowWidth;
                sOrthoHeight = DefaultWindowWidth / currentAR;
            }
            
            // Centered on the origin, so quad coordinates are measured from the middle of the
            // design area.
            gl.glOrthof(-0.5f * sOrthoWidth, 
                    0.5f * sOrthoWidth, 
                    -0.5f * sOrthoHeight, 
                    0.5f * sOrthoHeight, 
                    -1, 
                    1);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            // Both arrays were enabled as client state in onSurfaceCreated.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texcoordBuffer);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, mBackgroundTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, backgroundIndex, 4);

            // Blending starts after the background, so the background draws opaque and the later
            // layers use the alpha blend set in onSurfaceCreated.
            gl.glEnable(GL10.GL_BLEND);
            gl.glTranslatef(cloudTranslateX, cloudTranslateY, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mCloudTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, cloudIndex, 4);

            // Drops the cloud translation so the tree and Carl quads draw at their buffer
            // positions.
            gl.glLoadIdentity();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTreeTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, treeIndex, 4);

            gl.glBindTexture(GL10.GL_TEXTURE_2D, mCarlTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, carlIndex, 4);

            // Applied last, so titleTranslateY moves only the title quad.
            gl.glTranslatef(0, titleTranslateY, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTitleTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, titleIndex, 4);

            gl.glDisable(GL10.GL_BLEND);
        } catch(Exception e) {
            // An exception stops drawing for this frame and is logged rather than propagated out
            // of the GL callback.
            Log.e("OGL", "onDrawFrame exception", e);
        }
    }

    /**
     * The stored size takes effect on the next onDrawFrame, which rebuilds the projection from it.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Returns the bitmap size as a fraction of 512 pixels: a 320x480 bitmap gives u 0.625 and v
     * 0.9375.
     */
    private TexCoord texcoords(Bitmap bmp) {
        return new TexCoord(bmp.getWidth() / 512.0f, bmp.getHeight() / 512.0f);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mTextureMgr = new TextureManager(mContext, gl);

        gl.glClearColor(1.0f, 0.0f, 0.0f, 0.5f);
        gl.glClearDepthf(1.0f);
        // Every quad lies at z 0, so with LEQUAL each later layer passes the depth test and draws
        // over the earlier ones.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);

        // onDrawFrame replaces this projection on every frame.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-1f, 1f, -1f, 1f, -1f, 1f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT); 

        gl.glLoadIdentity();
        
        TexCoord backgroundUv;
        {
            Bitmap bmp = mTextureMgr.loadResource("background.png");
            mBackgroundTexture = mTextureMgr.createGLTexture(bmp);
            backgroundUv = texcoords(bmp);
        }

        TexCoord titleUv;
        {
            Bitmap bmp = mTextureMgr.loadResource("title.png");
            mTitleTexture = mTextureMgr.createGLTexture(bmp);
            titleUv = texcoords(bmp);
        }

        TexCoord cloudUv;
        {
            Bitmap bmp = mTextureMgr.loadResource("cloud.png");
            mCloudTexture = mTextureMgr.createGLTexture(bmp);
            cloudUv = texcoords(bmp);
        }

        TexCoord treeUv;
        {
            Bitmap bmp = mTextureMgr.loadResource("tree.png");
            mTreeTexture = mTextureMgr.createGLTexture(bmp);
            treeUv = texcoords(bmp);
        }

        // Carl frames are not loaded here, so his region is fixed at 320x256 pixels, matching the
        // 320x256-unit Carl quad below.
        TexCoord carlUv = new TexCoord(320.0f / 512.0f, 256.0f / 512.0f);
        
        {
            // Half the design size; the background quad spans the whole 320x480 area.
            final float x = DefaultWindowWidth * 0.5f;
            final float y = DefaultWindowHeight * 0.5f;
            
            // Each quad lists top-left, bottom-left, top-right, bottom-right for a triangle strip;
            // the tree spans x 0 to 320, past the 160-unit right edge.
            float[] vertices = {
                                // x,y,z
                                -x, y, 0,
                                -x, -y, 0,
                                x, y, 0,
                                x, -y, 0,
            
                                -140f, 230f, 0, // title
                                -140f, 48f, 0,
                                140f, 230f, 0,
                                140f, 48f, 0,
            
                                0, 220f, 0,  // tree
                                0, -109f, 0,
                                2*x, 220f, 0,
                                2*x, -109f, 0,
                                
                                -x, 103f, 0,  // carl
                                -x, -153f, 0,
                                x, 103f, 0,
                                x, -153f, 0,
                                
                                -68.25f, 46.75f, 0, // cloud
                                -68.25f, -46.75f, 0,
                                68.25f, 46.75f, 0,
                                68.25f, -46.75f, 0
                                };
            // v 0 is paired with each quad's upper vertices and u 0 with its left ones, so a
            // texture's first row lands at the top.
            float texCoords[] = {
                                 // u,v
                                 0, 0,
                                 0, backgroundUv.v,
                                 backgroundUv.u, 0,
                                 backgroundUv.u, backgroundUv.v,
            
                                 0, 0,
                                 0, titleUv.v,
                                 titleUv.u, 0,
                                 titleUv.u, titleUv.v,
            
                                 0, 0,
                                 0, treeUv.v,
                                 treeUv.u, 0,
                                 treeUv.u, treeUv.v,
            
                                 0, 0,
                                 0, carlUv.v,
                                 carlUv.u, 0,
                                 carlUv.u, carlUv.v,
            
                                 0, 0,
                                 0, cloudUv.v,
                                 cloudUv.u, 0,
                                 cloudUv.u, cloudUv.v
                                 };

            // Direct, native-order buffers at 4 bytes per float, as glVertexPointer needs;
            // resetting position to 0 makes GL read from the start.
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);

            ByteBuffer tcb = ByteBuffer.allocateDirect(texCoords.length * 4);
            tcb.order(ByteOrder.nativeOrder());
            texcoordBuffer = tcb.asFloatBuffer();
            texcoordBuffer.put(texCoords);
            texcoordBuffer.position(0);
        }

        // Set here so the first frame's dt covers only the time since setup, not the whole uptime.
        mPreviousTime = SystemClock.elapsedRealtime();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The cloud starts near the center and, at 8 units per second, first wraps after about 40
        // seconds.
        cloudTranslateX = -2.0f; // left
        cloudTranslateY = defaultCloudTranslateY;
        titleTranslateY = 0;
        
        // Return values are discarded; these calls run on the GL thread while the new context is
        // current, before RENDERING_START is sent.
        final String path = "carl_waiting/";
        mTextureMgr.getTexture(path+"carl01.png");
        mTextureMgr.getTexture(path+"carl02.png");
        mTextureMgr.getTexture(path+"carl03.png");
        mTextureMgr.getTexture(path+"carl04.png");
        mTextureMgr.getTexture(path+"carl05.png");
        mTextureMgr.getTexture(path+"carl06.png");
        mTextureMgr.getTexture(path+"carl07.png");
        mTextureMgr.getTexture(path+"carl08.png");
        mTextureMgr.getTexture(path+"carl09.png");
        mTextureMgr.getTexture(path+"carl10.png");
        mTextureMgr.getTexture(path+"carl11.png");
        mTextureMgr.getTexture(path+"carl12.png");
        mTextureMgr.getTexture(path+"carl13.png");
        mTextureMgr.getTexture(path+"carl14.png");
        mTextureMgr.getTexture(path+"carl15.png");
        mTextureMgr.getTexture(path+"carl16.png");
        mTextureMgr.getTexture(path+"carl17.png");
        mTextureMgr.getTexture(path+"carl18.png");
        mTextureMgr.getTexture(path+"carl19.png");
        mTextureMgr.getTexture(path+"carl20.png");
        mTextureMgr.getTexture(path+"carl21.png");
        mTextureMgr.getTexture(path+"carl22.png");
        mTextureMgr.getTexture(path+"carl23.png");
        mTextureMgr.getTexture(path+"carl24.png");
        mTextureMgr.getTexture(path+"carl25.png");
        
        final String aaaTransitionPath = "carl_aaa_trans/";
        mTextureMgr.getTexture(aaaTransitionPath+"carl54.png");
        mTextureMgr.getTexture(aaaTransitionPath+"carl55.png");
        mTextureMgr.getTexture(aaaTransitionPath+"carl56.png");
        mTextureMgr.getTexture(aaaTransitionPath+"carl57.png");
        mTextureMgr.getTexture(aaaTransitionPath+"carl58.png");
        
        final String aaaLoopPath = "carl_aaa_loop/";
        mTextureMgr.getTexture(aaaLoopPath+"carl59.png");
        mTextureMgr.getTexture(aaaLoopPath+"carl60.png");
        
        
        // GLSurfaceView calls onSurfaceCreated again after the context is lost, so this message
        // can be sent more than once.
        mHandler.sendEmptyMessage(RENDERING_START);
    }

    /**
     * Message what value sent to the handler passed to the constructor.
     */
    public final static int RENDERING_START = 0;

    /**
     * GL texture name bound for the Carl quad from the next draw on; it stays 0 until set.
     */
    public void setCarlTexture(int id) {
        mCarlTexture = id;
    }
    
    public void setTitleTranslation(float t) {
        titleTranslateY = t;
    }
    
    /**
     * Null until onSurfaceCreated has run.
     */
    public TextureManager getTextureManager() {
        return mTextureMgr;
    }
}
