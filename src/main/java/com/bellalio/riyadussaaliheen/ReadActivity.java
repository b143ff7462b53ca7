/*
 * Shows one chapter, read from an HTML asset picked by the chapter id in the intent, and lets the
 * reader move to neighbouring or random chapters, share the text and toggle a favorite flag.
 * onCreate renders the HTML, then strips tags and two entities from chapterText so onShare sends
 * plain text. Swipes on the scroll view and the prev, next and random menu items all go through
 * goToChapter, which checks the id in DatabaseHandler and restarts this activity. The menu is kept
 * in a field so the favorite toggle can later swap the icon of the item at index 3.
 */
package com.bellalio.riyadussaaliheen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalio.models.Chapter;
import com.bellalio.riyadussaliheen.utils.Common;

public class ReadActivity extends BaseActivity implements View.OnClickListener {
	
	public static String INTENT_CHAPTER_ID = "chapterId";
	public static String INTENT_CHAPTER_TITLE = "title";
	public static String INTENT_SWIPE_RIGHT = "swipeRight";
	
	boolean isTts = false;
	int offset = 0, charsPerRead = 500;
	TextToSpeech tts;

	String chapterTitle, chapterText;
	int chapterId;

	TextView txtContent;
	
	DatabaseHandler db;
	
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	/**
	 * Distances are in pixels and the fling velocity from GestureDetector is in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;	
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	
	// Sharing Stuff
	ImageButton btnWhatsapp, btnFacebook, btnMessenger, btnGmail;

	// Font Size
	int currentSize = 16, maxSize = 20, minSize = 14;
	
	Menu menu; // Container for menu options in actionbar

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);

		db = new DatabaseHandler(this);
		Intent intent = getIntent();
		// With no extra the activity opens chapter 1.
		chapterId = intent.getIntExtra(INTENT_CHAPTER_ID, 1);
		chapterTitle = intent.getStringExtra(INTENT_CHAPTER_TITLE);
		
		// A missing title extra is null, and string concatenation turns it into "12. null" for
		// chapter 12.
		setTitle(chapterId + ". " + chapterTitle);
		
		txtContent = (TextView) findViewById(R.id.txtContent);
		
		// Sharing buttons
		btnWhatsapp = (ImageButton) findViewById(R.id.btnWhatsapp);
		btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
		btnMessenger = (ImageButton) findViewById(R.id.btnMessenger);
		btnGmail = (ImageButton) findViewById(R.id.btnGmail);
		btnWhatsapp.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnMessenger.setOnClickListener(this);
		btnGmail.setOnClickListener(this);
		attachSwipeListeners();
		
		Typeface tf = Common.getTypeFace(this);
		txtContent.setTypeface(tf);
		
		try {
			// The id is zero-padded, so chapter 7 loads "chapters/007.html".
			String filename = "chapters/" + formFileName(chapterId) + ".html";
			Log.d("Chapter", filename);
			
			chapterText = Common.readFile(this, filename);
			chapterText = Common.arabify(this, chapterText);
			
			// The TextView gets the formatted HTML before chapterText is reduced to plain text
			// below, so display and sharing use different forms of the same text.
			txtContent.setText(Html.fromHtml(chapterText));
			
			// A saved "fontSize" preference overrides the default of 16, applied in scaled pixels.
			currentSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("fontSize", currentSize);
			txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSize);
			
			// The non-greedy pattern removes each tag on its own, so "<b>A</b> B" becomes "A B"
			// rather than losing the text between tags.
			chapterText = chapterText.replaceAll("\\<.*?\\>","");
			// Both entities are deleted, not turned into a space or a quote mark.
			chapterText = chapterText.replace("&nbsp;", "");
			chapterText = chapterText.replace("&quot;", "");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FileReadError", e.toString());
		}
	}
	
	private void attachSwipeListeners() {
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Because MyGestureDetector.onDown returns true, the detector reports the down
				// event as handled, which lets it follow the rest of the gesture and report a
				// fling.
				return gestureDetector.onTouchEvent(event);
			}
		};

		ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		sv.setOnTouchListener(gestureListener);
	}

	public String formFileName(int chapterId) {
		String filename = "" + chapterId;
		int length = filename.length();
		// Adds leading zeros up to three digits: 5 gives "005", 42 gives "042", and 123 or 1234
		// stay as they are.
		for(int i=length; i<3; i++) filename = "0" + filename;
		
		return filename;
	}

	/**
	 * A rightward swipe moves back one chapter and a leftward swipe moves forward.
	 */
	public void onSwipeRight() {
		goToChapter(chapterId - 1);
	}

	public void onSwipeLeft() {
		goToChapter(chapterId + 1);
	}
	
	private void goToChapter(int id) {
		Chapter chapter = db.getChapter(id);
		// A null lookup, as for id 0 or an id past the last chapter, shows a toast and keeps the
		// current chapter open.
		if (chapter == null) {
			Toast.makeText(this, "No more chapters", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, ReadActivity.class);
			intent.putExtra(INTENT_CHAPTER_ID, chapter.id);
			intent.putExtra(INTENT_CHAPTER_TITLE, chapter.title);
			
			// The swipe-right extra is set whenever the target is the previous chapter, including
			// when the random item happens to pick it.
			if(chapterId-1 == id) {
				intent.putExtra(INTENT_SWIPE_RIGHT, true);
			}
			
			// CLEAR_TOP is used when restarting this same activity class for the new chapter.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
        getMenuInflater().inflate(R.menu.read, menu);
        
        // Set the correct icon
        int iconId = db.isFavorite(chapterId) ? R.drawable.ic_favorite : R.drawable.ic_favorite_off;
        // Index 3 depends on the item order in R.menu.read; it must stay the favorite item.
        menu.getItem(3).setIcon(getResources().getDrawable(iconId));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_prev:
        	onSwipeRight();
        	break;
        case R.id.menu_next:
        	onSwipeLeft();
        	break;
        case R.id.menu_share:
			onShare(null);
			break;
        case R.id.menu_random:
        	// The random chapter is passed to goToChapter without a null check.
        	Chapter chapter = db.getRandomChapterFromBooks(null);
        	goToChapter(chapter.id);
        	break;
        case R.id.menu_toggle_favorite:
        	// toggleFavorite returns the new state, which picks both the icon and the toast text.
        	boolean isFavorite = db.toggleFavorite(chapterId);
        	int favoriteIcon = isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_off;
        	String s = isFavorite ? "Added to favorites :)" : "Removed from favorites :(";
        	menu.getItem(3).setIcon(getResources().getDrawable(favoriteIcon));
        	Toast.makeText(this, s, Toast.LENGTH_LONG).show();
           break;
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }
    
    private void onShare(String packageName) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		// With a null package the chooser lists every app that accepts plain text; a package
		// limits it to that app.
		if(packageName != null) {
			sharingIntent.setPackage(packageName);
		}
		
		sharingIntent.putExtra(Intent.EXTRA_TEXT, chapterText);
		startActivity(Intent.createChooser(sharingIntent, "Share using.."));
    }

	@Override
	public void onBackPressed() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		
		// If opened from favorites, go back correctly
    	Intent i = getIntent();
    	// Opened from favorites, back starts MainActivity at page 0 in a fresh task before this
    	// activity finishes.
    	boolean fromFavs = i.getBooleanExtra("fromFavorites", false);
    	if(fromFavs) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("page", 0);
			startActivity(intent);
    	}
		
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		// Any other view leaves the package null, giving the unrestricted chooser.
		String packageName = null;
		switch (view.getId()) {
    	case R.id.btnWhatsapp:
    		packageName = "com.whatsapp";
    		break;
		case R.id.btnFacebook:
			packageName = "com.facebook.katana";
			break;
		case R.id.btnMessenger:
			packageName = "com.facebook.orca";
			break;
		case R.id.btnGmail:
			packageName = "com.google.android.gm";
			break;
		default:
			break;
		}
		
		onShare(packageName);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Vertical drift over 250px counts as scrolling, not a swipe. A leftward move
				// over 120px and faster than 100px/s goes to the next chapter.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onSwipeLeft();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onSwipeRight();
				}
			} catch (Exception e) {
			}
			// Returns false even after a swipe was acted on.
			return false;
		}
	}

}
