/*
 * Runs the main screen, where an OpenGL view draws Carl and touches, sounds and recordings drive
 * his behaviour. The renderer calls onDrawFrame each frame, and a UI-thread timer calls carl.run
 * every 100 ms. A SoundRecorder posts messages to a UI handler that makes Carl record, play back
 * and talk. Sound-manager callbacks pause recording while a sound plays and re-arm it 500 ms after
 * it stops. Touches are ignored until the title animation ends, which is 3000 ms after the
 * renderer reports its first render.
 */
package com.brararel.talkingcarl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brararel.talkingcarl.carl.Carl;
import com.brararel.talkingcarl.carl.CarlListener;
import com.brararel.talkingcarl.carl.StateTransition;
import com.brararel.talkingcarl.opengl.Renderer;
import com.brararel.talkingcarl.opengl.RendererListener;
import com.brararel.talkingcarl.sound.PlayTrack;
import com.brararel.talkingcarl.sound.SoundListener;
import com.brararel.talkingcarl.sound.SoundManager;
import com.brararel.talkingcarl.sound.SoundRecorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class TalkingCarlGL extends Activity implements OnClickListener, OnTouchListener, RendererListener, SoundListener, CarlListener {
	
    private GLSurfaceView mGLView;
    private Button infoButton;
    /**
     * Milliseconds between two carl.run calls.
     */
    private final int CARL_COUNTDOWN_TIMER_INTERVAL = 100;

    Renderer glRenderer;
    
    Carl carl;
    CountDownTimer carlTimer;
    
    /**
     * Held only by onDrawFrame here, around the title and texture updates.
     */
    Object lockCarl = new Object();

    
    Handler mOpenGLHandler;
    /**
     * Stays false until onStopTitleAnimation, so no touch reaches Carl during the title animation.
     */
    boolean allowTouch;
    
    SoundRecorder recorder;
    Handler mRecordingHandler;
    CountDownTimer recorderTimer;
    PlayTrack playTrack;
    
    
    // Touch handling
    long startPlayTrackTime;
	// Position and time of the last touch down on the stomach
    float mPreviousTouchX, mPreviousTouchY; 
    /**
     * Set on a stomach press and zeroed once a laugh fires; onTouch compares event times against
     * it.
     */
    long mEventTime;
    
    // Title animation
    final int TitleAnimationDelay = 2000;
    final int TitleAnimationDuration = 1000;
	/**
	 * Null until the slide starts; while null, onDrawFrame keeps the title at offset 0.
	 */
	Date mTitleAnimationDate;
	/**
	 * Until this is set, onDrawFrame draws the fixed waiting texture instead of Carl's animated
	 * one.
	 */
	boolean enableCarlAnimation = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// No statusbar
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Lock screen in portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView(R.layout.glview);
        
        // Set events listener
        infoButton = findViewById(R.id.ButtonInfos);
		infoButton.setOnClickListener(this);
        
        // Set this activity to render OpenGL in the GLSurfaceView
        if(mGLView == null) {
        // The GL view is only set up before 15 January 2011
            Date currentDate = new Date();
            //Set the year, month, day
            GregorianCalendar calendar = new GregorianCalendar(2011, 0, 15);
            // Convert the calendar to date
            Date goodDateMinimum = calendar.getTime();
            
            if(currentDate.before(goodDateMinimum)) {
	        mGLView = findViewById(R.id.glSurface);
	        mGLView.setKeepScreenOn(true);
            mGLView.setOnTouchListener(this);
            }
            // The renderer sends RENDERING_START to start the title animation timers.
            mOpenGLHandler = new Handler() {
                public void handleMessage(Message msg){
                    switch(msg.what) {
                    case Renderer.RENDERING_START:
                    	startTitleAnimation();
                    break;
                    default:
                    break;
                    }
                }
            };
            // The renderer receives the handler so it can post RENDERING_START; addListener makes
            // it call onDrawFrame here.
            glRenderer = new Renderer(this, mOpenGLHandler);
            
	        // Requests a config with a depth buffer; GLSurfaceView requires this before
	        // setRenderer.
	        mGLView.setEGLConfigChooser (true);
	        mGLView.setRenderer(glRenderer);
            glRenderer.addListener(this);
        }
        
        if(carl == null) {
         carl = new Carl(this);
         carl.addListener(this);
         // 100,000,000 ms total with a 100 ms tick, and onFinish restarts it, so carl.run keeps
         // ticking until onPause cancels the timer.
         carlTimer = new CountDownTimer(100000000,CARL_COUNTDOWN_TIMER_INTERVAL) {
			public void onTick(long millisUntilFinished) {
				carl.run();
			}

			public void onFinish() {
				carlTimer.start();
			}			 
         };
        }
        // Audio
        SoundManager soundMgr = SoundManager.instance();
        // The manager is initialized with this context before loadSounds and addListener use it.
        soundMgr.initialize(this);
        
        // Parallel lists: entry i of soundTimes is the duration given for entry i of sounds, so
        // both must keep the same order and length.
        ArrayList<Integer> sounds = new ArrayList<Integer>();
        ArrayList<Integer> soundTimes = new ArrayList<Integer>();
                
        // We have to create the ressources and the define the length of each audio track
        sounds.add(R.raw.kor);
        soundTimes.add(new Integer(1));
        sounds.add(R.raw.o01wav);
        soundTimes.add(new Integer(918));
        sounds.add(R.raw.o02wav);
        soundTimes.add(new Integer(799));
        sounds.add(R.raw.o03wav);
        soundTimes.add(new Integer(548));
        sounds.add(R.raw.o04wav);
        soundTimes.add(new Integer(679));
        sounds.add(R.raw.o05wav);
        soundTimes.add(new Integer(679));
        sounds.add(R.raw.o06wav);
        soundTimes.add(new Integer(914));
        sounds.add(R.raw.o07wav);
        soundTimes.add(new Integer(261));
        sounds.add(R.raw.o08wav);
        soundTimes.add(new Integer(391));
        sounds.add(R.raw.o09wav);
        soundTimes.add(new Integer(522));
        sounds.add(R.raw.o10wav);
        soundTimes.add(new Integer(339));
        sounds.add(R.raw.o11wav);
        soundTimes.add(new Integer(313));
        sounds.add(R.raw.o12wav);
        soundTimes.add(new Integer(417));
        sounds.add(R.raw.o13wav);
        soundTimes.add(new Integer(2298));
        sounds.add(R.raw.o14wav);
        soundTimes.add(new Integer(3134));
        sounds.add(R.raw.o15wav);
        soundTimes.add(new Integer(3761));
        sounds.add(R.raw.o16wav);
        soundTimes.add(new Integer(2403));
        sounds.add(R.raw.o17wav);
        soundTimes.add(new Integer(1436));
        sounds.add(R.raw.o18wav);
        soundTimes.add(new Integer(1436));
        sounds.add(R.raw.o19wav);
        soundTimes.add(new Integer(1959));
        sounds.add(R.raw.rrrwav);
        soundTimes.add(new Integer(2063));
        sounds.add(R.raw.introwav);
        soundTimes.add(new Integer(2037));
        sounds.add(R.raw.bybywav);
        soundTimes.add(new Integer(1697));
        soundMgr.loadSounds(sounds,soundTimes);
        // Registers onSoundPlay and onSoundStop below, which pause and re-arm recording.
        soundMgr.addListener(this);

        // RECORD_START starts Carl recording, RECORD_STOP plays back what was recorded, TRACK_PLAY
        // makes Carl say a PlayTrack, and TRACK_STOP stops the track and arms recording again. The
        // handler is built on the UI thread, so all Carl calls here run there.
        if(mRecordingHandler == null) {
         mRecordingHandler = new Handler() {
      		public void handleMessage(Message msg) {
        		if(msg!=null) {
        			switch(msg.what) {
        			case SoundRecorder.RECORD_START:
        				carl.record();
        			break;
        			case SoundRecorder.RECORD_STOP:
        				// Listener end of recording
        				if(recorder!=null) {
        					// Checked because onDestroy sets recorder to null while messages may
        					// still arrive.
        					recorder.play();
        				}
        			break;
        			case SoundRecorder.TRACK_PLAY:
        				// Play record
        				startPlayTrackTime = SystemClock.elapsedRealtime();
        				playTrack = (PlayTrack )msg.obj;
        				carl.talk(playTrack);
        			break;
        			case SoundRecorder.TRACK_STOP:
        				// Stop playing
        				AudioTrack track = (AudioTrack)msg.obj;
        				// A null track in the message is allowed; Carl still goes idle and
        				// recording is re-armed.
        				if(track!=null) {
        					track.stop();
        				}
        				// Back to normal and prepare record
        				carl.doNothing();
        				if(recorder!=null) {
        					recorder.record(true);
        				}
        			break;
        			default:
        			break;
        			}
        		}
      		}
         };
        }
        if(recorder == null) {
        	recorder = new SoundRecorder((AudioManager)getSystemService(Context.AUDIO_SERVICE), mRecordingHandler);
        	// One-shot 500 ms delay whose onTick does nothing; onSoundStop starts it and
        	// onSoundPlay cancels it.
        	recorderTimer = new CountDownTimer(500,500) {
			public void onTick(long millisUntilFinished) {
				// Not used
			}
			public void onFinish() {
				if(recorder!=null)
					recorder.record(true);
			}
        	 };
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The Carl timer runs only between onResume and onPause.
        carlTimer.start();
        mGLView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mGLView.onPause();
        carlTimer.cancel();
        // Recording is disabled and stopped here, then re-armed later through the handler or
        // recorderTimer.
        recorder.record(false);
        recorder.stopRecording();
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override
    protected void onDestroy() {
    	// The recorder thread is stopped and the field cleared, so the handler and the timer skip
    	// it; the goodbye sound is played after that.
    	recorder.stopThread();
    	recorder = null;
    	SoundManager.instance().play(R.raw.bybywav, false);
    	super.onDestroy();
    }


	@Override
	public void onDrawFrame(Renderer renderer, long currentTime) {
		
		// The title offset and Carl's texture are set under lockCarl.
		synchronized(lockCarl) {
			/*
			 * Title animation
			 */
			float titleCy = 0;
			if(mTitleAnimationDate == null) {
				titleCy = 0.0f;
			} else {
				Date currentDate = new Date();
				// Milliseconds since onStartTitleAnimation set the start date; after 1000 ms the
				// title stays at 240.
				long dt = currentDate.getTime() - mTitleAnimationDate.getTime();
				if(dt <= TitleAnimationDuration) {
					// Linear slide, e.g. dt = 250 ms gives 240 * 250 / 1000 = 60.
					titleCy = 240.0f * dt / TitleAnimationDuration;
				} else {
					// Title animation complete
					titleCy = 240f;
				}
			}
			renderer.setTitleTranslation(titleCy);

			/*
			 * Carl Texture animation
			 */
			if(enableCarlAnimation) {
				// Carl supplies the texture path for the frame time, and the texture manager turns
				// it into a texture.
				String carlTextureFilePath = carl.getTexture(currentTime);
				
				renderer.setCarlTexture(renderer.getTextureManager().getTexture(carlTextureFilePath));
			} else {
				// Set the basic texture
				renderer.setCarlTexture(renderer.getTextureManager().getTexture("carl_waiting/carl01.png"));
			}
		}
	}    


	/*
	 * We filter touch on different parts of the creature
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// The eye and stomach areas are laid out on a 320×480 grid and scaled to the view.
		// Rect.contains excludes right edges, so the left eye (x 32..85), the stomach (85..199)
		// and the right eye (199..261) never overlap.
		if((view == mGLView) && allowTouch){
			float touchX = event.getX();
			float touchY = event.getY();
			
			float scaleX = view.getWidth() / 320.0f;
			float scaleY = view.getHeight() / 480.0f;
			Rect leftEye = new Rect((int)(32 * scaleX), (int)(200 * scaleY), (int)(85 * scaleX), (int)(250 * scaleY));
			Rect rightEye = new Rect((int)(199 * scaleX), (int)(182 * scaleY), (int)(261 * scaleX), (int)(245 * scaleY));
			Rect stomach = new Rect((int)(85 * scaleX), (int)(229 * scaleY), (int)(199 * scaleX), (int)(355 * scaleY));
			
			if(leftEye.contains((int)touchX, (int)touchY)) {
				carl.doTurnLeft();
				return true;
			}
			else if(rightEye.contains((int)touchX, (int)touchY)) {
				carl.doTurnRight();
				return true;
			}
			else if(stomach.contains((int)touchX, (int)touchY)) {
				
				// A press on the stomach records where and when it started, for the tap and stroke
				// tests below.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mPreviousTouchX = touchX;
					mPreviousTouchY = touchY;
					mEventTime = event.getEventTime();
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					float x = touchX - mPreviousTouchX;
					float y = touchY - mPreviousTouchY;
					// Use Pythagore to calculate the distance
					float dist = (float)Math.sqrt((x*x) + (y*y));
					// A tap is a release within 1000 ms of the press and under 50 px away. For a
					// press at (100,300) and a release at (130,340), the distance is
					// sqrt(900+1600) = 50, so Carl does not get angry.
					if(event.getEventTime() - mEventTime < 1000 && dist < 50) {
						carl.doAngry();
					}
					return true;
				} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = touchX - mPreviousTouchX;
					float y = touchY - mPreviousTouchY;
					// Use Pythagore to calculate the distance
					float dist = (float)Math.sqrt((x*x) + (y*y));
					// A move more than 1000 ms after the press, or more than 50 px away, makes
					// Carl laugh. Zeroing mEventTime makes the time test pass on every later move,
					// so he keeps laughing, and the release that follows no longer counts as a
					// tap.
					if(event.getEventTime() - mEventTime > 1000 || dist > 50) {
						mEventTime = 0;
						carl.laugh();
					}
					return true;
				}
			}
		}
		
		// False for touches outside the areas, before touches are allowed, or for other stomach
		// actions such as cancel.
		return false;
	}
	
	/**
	 * Starts two one-shot timers: at 2000 ms Carl's animation turns on and the title slide begins;
	 * at 3000 ms, when the slide is over, touches are allowed.
	 */
	private void startTitleAnimation() {
	new CountDownTimer(TitleAnimationDelay, TitleAnimationDelay) {
		public void onTick(long millisUntilFinished) {
			// Not used
		}
		public void onFinish() {
			enableCarlAnimation = true;
			onStartTitleAnimation();
		}			 
		}.start();
	new CountDownTimer(TitleAnimationDelay + TitleAnimationDuration, TitleAnimationDelay + TitleAnimationDuration) {
		public void onTick(long millisUntilFinished) {
			// Not used
		}
		public void onFinish() {
			onStopTitleAnimation();
		}			 
		}.start();
	}
	
	private void onStartTitleAnimation() {
		
		// The null check means a repeated RENDERING_START neither restarts the slide nor makes
		// Carl say "Aaa" again.
		if(mTitleAnimationDate == null) {
			mTitleAnimationDate = new Date();
			
			// Say "AAA" when the title animation starts
			carl.doAaa();
		}
	}
	private void onStopTitleAnimation() {
		allowTouch = true;
	}
	
	
	/*
	 * Sound Listeners
	 */
	public void onSoundPlay(int resourceId) {
		// Cancelling the pending re-arm keeps recording from restarting while a sound plays.
		if(recorder!=null) {
			recorderTimer.cancel();
			recorder.record(false);
		}
	}

	public void onSoundStop(int resourceId) {
		/* Restart recording after a 500 ms delay */
		recorderTimer.start();
	}
	
	/*
	 * Carl Listeners
	 */
	public void onChange(int tag) { 
		// The *_END tags return Carl to idle; LISTEN_END and unknown tags are ignored.
		switch(tag) {
		// Tags for the angry, look-behind and anxious states start the matching Carl action again.
		case StateTransition.CARL_IS_ANGRY:
			carl.doAngry();
		break;
		case StateTransition.CARL_LOOKS_BEHIND:
			carl.lookBehind();
		break;
		case StateTransition.CARL_IS_ANXIOUS:
			carl.doAnxious();
		break;
		case StateTransition.AAA_END:
		case StateTransition.TURN_LEFT_END:
		case StateTransition.TURN_RIGHT_END:
		case StateTransition.TALK_END:
		case StateTransition.ANGRY_END:
		case StateTransition.LOOK_BEHIND_END:
			carl.doNothing();
		break;
		default:
		break;
		}
	}
	
	/**
	 * Only the info button opens InfoActivity; other views are ignored.
	 */
	public void onClick(View v){
  		if(v == infoButton) {
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
  		}
  	}
}
