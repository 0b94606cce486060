/*
 * Shows a full-screen, portrait-locked info image chosen by the device language, and opens a web
 * page when a link area on that image is touched. Link areas are laid out on a 320×480 grid and
 * scaled to the view's real size on each touch.
 */
package com.brararel.talkingcarl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Locale;

public class InfoActivity extends Activity implements OnTouchListener {

	ImageView infosView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// No statusbar
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Lock screen in portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		// Now show the infos view
		setContentView(R.layout.info);
		
		// Set events listener
		infosView = findViewById(R.id.infosImageView);
		// The activity itself handles touches on the image, so onTouch below only acts when the
		// touched view is this one.
		infosView.setOnTouchListener(this);
		
        // Load info in the right language
		String language = Locale.getDefault().getLanguage();
		 // Only the language code is compared, so any region of French, Japanese, German or
		 // Spanish matches; any other language keeps the image set by the layout.
		 if(language.equals(Locale.FRANCE.getLanguage())) {
	        	infosView.setImageResource(R.drawable.info_fr);
	        } else if(language.equals(Locale.JAPAN.getLanguage())) {
	        	infosView.setImageResource(R.drawable.info_jp);
	        } else if(language.equals(Locale.GERMANY.getLanguage())) {
	        	infosView.setImageResource(R.drawable.info_de);
	        } else if(language.equals("es")){
	        	infosView.setImageResource(R.drawable.info_sp);
	        }
		}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		if(view == infosView) {
			float touchX = event.getX();
			float touchY = event.getY();
			// Rectangles are scaled from a 320×480 layout to the view size; on a 640×960 view both
			// scales are 2, so the website area becomes x 34..454, y 624..694.
			float scaleX = view.getWidth() / 320.0f;
			float scaleY = view.getHeight() / 480.0f;
			Rect websiteRect = new Rect((int)(17 * scaleX), (int)(312 * scaleY), (int)(227 * scaleX), (int)(347 * scaleY));
			Rect otherAppsRect = new Rect((int)(218 * scaleX), (int)(446 * scaleY), (int)(320 * scaleX), (int)(480 * scaleY));
			// Rect.contains excludes the bottom edge, so this row starting at y 347 does not
			// overlap the website area above it, which ends at 347.
			Rect facebook = new Rect((int)(17 * scaleX), (int)(347 * scaleY), (int)(71 * scaleX), (int)(414 * scaleY));
			Rect twitter = new Rect((int)(71 * scaleX), (int)(347 * scaleY), (int)(134 * scaleX), (int)(414 * scaleY));
			String url;
			Intent i;
			// The first matching area wins; a touch outside every area does nothing.
			if(websiteRect.contains((int)touchX, (int)touchY)) {
				url = "http://www.app-maker.example/app/App.html";
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);	
			} else if(otherAppsRect.contains((int)touchX, (int)touchY)) {
				url = "http://www.app-maker.example/android/app.html";
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);	
			} else if(facebook.contains((int)touchX, (int)touchY)) {
				url = "http://www.facebook.com/pages/Example-App/000000000000000";
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} else if(twitter.contains((int)touchX, (int)touchY)) {
				url = "http://twitter.com/example_app";
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
			
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
