/*
 * Runs a flashcard review of marked dictionary entries. A ReviewQuestion queue is filled from
 * every marked entry in ascending word order. Each card shows the keyword on the front and a
 * WebView definition on the back, and a tap flips it with a two-stage 3D rotation. The grading
 * buttons sort the current entry into error or not-sure sets, or count it as correct, and then
 * advance; when the queue runs dry, a dialog offers to refill it or quit. Voice links in the
 * definition are parsed and read by the shared VTPelviVan engine, but only after a purchase-state
 * check; if the check fails, a purchase dialog opens instead.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.utils.AlertDialog;
import com.dravoro.app.dreye.utils.ReviewQuestion;
import com.dravoro.app.dreye.utils.Rotate3dAnimation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelvivan.vtapi.VTPelviVan;

public class ActivityWordCard extends FragmentActivity {

	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	public static final String ad_None = "none";

	private static final String TAG = "WordCard";
	private LinearLayout mCardContent;
	private LinearLayout mCardWord;
	private FrameLayout mCardContainer;
	private TextView mKeyword;
	private WebView mContent;
	/**
	 * Reused for every card; displayContent empties it before filling, so text from the previous
	 * question is never carried over.
	 */
	private StringBuffer mContentStr = new StringBuffer();

	/**
	 * Taken from the application object if one is already stored there, otherwise created in
	 * onCreate and stored, so one engine is shared.
	 */
	private VTPelviVan mVTPelviVan = null;
	private MediaPlayer mMediaPlayer = null;
	private EgnModelContent mEgnContent;
	private ApplicationHelper mApp;
	private ImageView mSpeaker;
	/**
	 * Text read by the speaker icon: it starts as the raw word and is replaced by getTTsString
	 * when the content holds a matching voice link.
	 */
	private String mTts_Str;
	private TableMark mQuestion;
	private ReviewQuestion reviewQuestion;
	private FilterForInputStr filterInput;
	private Rotate3dAnimation openAnimation;
	private Rotate3dAnimation closeAnimation;
	
	/**
	 * depthZ and duration are shared by all four rotation stages; duration is in milliseconds, so
	 * one full flip takes two stages, or 600 ms.
	 */
	private int depthZ = 700;
	private int duration = 300;
	/**
	 * True while the definition side is showing; startAnimation toggles it and refreshNextQuestion
	 * resets it to the word side.
	 */
	private boolean isOpen = false;
	/**
	 * Set by the WebView touch listener when a touch-up lands on a voice icon image, so that the
	 * link callback which follows does not flip the card.
	 */
	private boolean isClickVoi = false;

	private int mCorrectSum = 0;
	private int mErrorSum = 0;
	/**
	 * These values match the ints that the grading button listeners in initView pass to
	 * clickButton.
	 */
	private static final int STATUS_ERROR = 1;
	private static final int STATUS_NOT_SURE = 2;
	private static final int STATUS_CORRECT = 3;

	/**
	 * Recomputed on every tap, but the stored animations keep the values from the tap that first
	 * built them.
	 */
	private int centerX, centerY;

	@Override      
    protected void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_card);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		decorView.setSystemUiVisibility(uiOptions);
		mApp = (ApplicationHelper) getApplication();
		mEgnContent = new EgnModelContent(ActivityWordCard.this, mApp);
		reviewQuestion = new ReviewQuestion(ActivityWordCard.this);
		filterInput = new FilterForInputStr(ActivityWordCard.this);

		mVTPelviVan = mApp.getVTPelviVan();
		if (mVTPelviVan == null) {
			mVTPelviVan = new VTPelviVan(this);
			mApp.setVTPelviVan(mVTPelviVan);
		}
		
		// Must run before initView, because initView reads mQuestion; mode 0 refills the queue
		// once if it is empty.
		getOneQuestion(0);
		initView();
    }

	private void resetQuestionSet() {

		// Reloads every marked entry, sorted by word ascending, into the review queue.
		reviewQuestion.CopyToQuestionSet(DreyeDictDBApi.dictdb_mark_getAllMark
				(mApp.getApplicationContext(), DreyeDictDBApi.OrderType.WordAsc));
	}

	private TableMark getOneQuestion(int mode) {

		// Mode 0 refills the queue and retries once; any other mode returns null on exhaustion,
		// which lets toNextQuestion ask the user first.
		mQuestion = reviewQuestion.getNextQuestion();
		if (mQuestion == null && mode == 0) {
			resetQuestionSet();
			mQuestion = reviewQuestion.getNextQuestion();
		}
		return mQuestion;
	}
	
	private void initView () {
		
		// The return button takes the same path as the back key: a tally dialog before leaving.
		findViewById(R.id.bt_return).setOnClickListener(v -> exitActivity() );

		mKeyword = (TextView) findViewById(R.id.tv_keyword);
		displayKeyword();

		mTts_Str = mQuestion.mWord;
		mSpeaker = (ImageView) findViewById(R.id.image_speaker);
		mSpeaker.setOnClickListener(v -> playKeyWordVoice() );

		// Entries whose dict id is "1" or "3" get no speaker icon.
		if (isHanjiKeyWord()) mSpeaker.setVisibility(View.GONE);

		mContent = (WebView) findViewById(R.id.wv_content);
		displayContent();
 
		mCardContainer = (FrameLayout) findViewById(R.id.card_container);
		mCardContainer.setOnClickListener(v -> startAnimation() );
        
		mCardWord = (LinearLayout) findViewById(R.id.card_keyword);
		mCardContent = (LinearLayout) findViewById(R.id.card_content);
		// Each card starts word side up, which matches isOpen being false.
		mCardContent.setVisibility(View.GONE);
		
		((Button) findViewById(R.id.button_1)).setOnClickListener(v -> clickButton(1) );
		((Button) findViewById(R.id.button_error)).setOnClickListener(v -> clickButton(1) );
		((Button) findViewById(R.id.button_2)).setOnClickListener(v -> clickButton(2) );
		((Button) findViewById(R.id.button_not_sure)).setOnClickListener(v -> clickButton(2) );
		((Button) findViewById(R.id.button_3)).setOnClickListener(v -> clickButton(3) );
		((Button) findViewById(R.id.button_correct)).setOnClickListener(v -> clickButton(3) );
	}
	
	/**
	 * A not-sure answer goes into the not-sure set but into neither total; a correct answer is
	 * only counted.
	 */
	private void clickButton (int status) {
		if (isClickVoi) isClickVoi = false;
		switch (status) {
		case STATUS_ERROR:
			reviewQuestion.addToErrorSet(mQuestion);
			mErrorSum++;
			toNextQuestion();
			break;
		case STATUS_NOT_SURE:
			reviewQuestion.addToNotSureSet(mQuestion);
			toNextQuestion();
			break;
		case STATUS_CORRECT:
			mCorrectSum++;
			toNextQuestion();
			break;
		}
	}
	
	/**
	 * Passes mode 1, so an empty queue brings up a choice instead of an automatic refill.
	 */
	private void toNextQuestion() {
		if (getOneQuestion(1) == null) {
			String msg = "\n" + getString(R.string.text_query) + "\n";
			// The dialog cannot be cancelled, so the user must pick either refilling the queue or
			// finishing the activity.
			new AlertDialog(ActivityWordCard.this)
					.init().setMsg(msg)
					.setPositiveButton(getString(R.string.text_continue), v -> {
						// Refills the queue and takes the first entry directly, bypassing
						// getOneQuestion.
						resetQuestionSet();
						mQuestion = reviewQuestion.getNextQuestion();
						refreshNextQuestion();
						})
					.setNegativeButton(getString(R.string.quit_button), v -> finish())
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.show();
		} else refreshNextQuestion();
	}

	private void refreshNextQuestion () {
		
		// displayKeyword must run before displayContent, because getContentString reads the
		// keyword back from the TextView.
		displayKeyword();
		// The spoken text is reset here before displayContent, which may override it through
		// getTTsString.
		mTts_Str = mQuestion.mWord;
		displayContent();
		mCardWord.setVisibility(View.VISIBLE);
		mCardContent.setVisibility(View.GONE);

		if (isHanjiKeyWord()) mSpeaker.setVisibility(View.GONE);
		else mSpeaker.setVisibility(View.VISIBLE);
		isOpen = false;
	}
	
	private void playKeyWordVoice () {
		
		// The stored text is passed through filterAtString before speaking; gender and speed come
		// from the application settings.
		String voiceInfo = ApplicationHelper.filterAtString(mTts_Str);
		mVTPelviVan.readText(voiceInfo, ApplicationHelper.getInstance().getVoiceGender() + 2,
				ApplicationHelper.getVoiceSpeedValue());
	}
	
	private boolean isHanjiKeyWord () {
		return mQuestion.mDictId.equals("1") || mQuestion.mDictId.equals("3");
	}
	
	private void displayKeyword () {

		// Shows only the part before the first "@@@": "apple@@@2" becomes "apple", and a word with
		// no marker is shown whole.
		int size = mQuestion.mWord.indexOf("@@@");
		if (size == -1) size = mQuestion.mWord.length();
		String showKey = mQuestion.mWord.substring(0, size);
		mKeyword.setText(showKey);
	}
	
	private void displayContent () {
		
		// The listener returns false so the WebView still handles the touch; it only records
		// whether a voice image was hit before shouldOverrideUrlLoading receives the link.
		mContent.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				final WebView webView = (WebView) v;
				WebView.HitTestResult hit = webView.getHitTestResult();
				String hitstr = hit.getExtra();

				if (hitstr != null &&
					(hitstr.contains("voice.png")  ||
					hitstr.contains("speaker.png") ||
					hitstr.contains("icon_male.jpg"))) {

					isClickVoi = true;
				}
			}
			return false;
		});

		mContent.getSettings().setJavaScriptEnabled(true);
		mContent.setWebViewClient(WordCardWebViewClient);
		mContent.getSettings().setTextZoom(100);
		// Clears the shared buffer so each card holds only its own HTML.
		mContentStr.setLength(0);

		getContentString();
		mContent.loadDataWithBaseURL("", mContentStr.toString(), "text/html", "UTF-8", "");
	}

	private void getContentString () {

		// The lookup key comes from the application helper, while the display keyword is read from
		// the TextView and passed through replaceAtString before the content is built.
		String key = mApp.getEnterListItem(mQuestion);
		String strKey = (String) mKeyword.getText();
		strKey = mApp.replaceAtString(strKey);

		StringBuffer Content = mEgnContent.getContentByReview(key, strKey, 0);
		mContentStr.append(Content.toString());
		getTTsString(Content.toString());		
	}

	private void getTTsString (String JsonStr) {
		
		String needle = "<a href=\"voi:fileidx:///JPK:";
		int start, end;
		int index = JsonStr.indexOf(needle);
		if (index != -1) { // have voice data
			start = JsonStr.indexOf(":", JsonStr.indexOf("///", index)) + 1;
			end = JsonStr.indexOf(":", start);
			if (end != -1) {
				mTts_Str = JsonStr.substring(start, end);
			}
		}
	}
	
	private boolean checkPlayServices() {
	    // Returns true only on SUCCESS. For a resolvable error it shows the platform dialog;
	    // otherwise it finishes the activity. Either failure returns false.
	    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (apiAvailability.isUserResolvableError(resultCode)) {
	        	Dialog dia = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
	        	dia.show();
	        } else {
	            Log.i(TAG, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	public void showHamipass (String word, String ad_url) {
		SharedPreferences sharedPreferences = ApplicationHelper.getInstance().
				 getSharedPreferences("ChinaTel-HamiPass",Activity.MODE_PRIVATE);
		// A missing key reads as -99. Any code not listed in the switch keeps the default message
		// resource.
		int icp_result = sharedPreferences.getInt("result", -99);
		
		String gContentHtm = null;
		int errResID = R.string.hamipass1;
		
		switch (icp_result) {
		case 1: errResID = R.string.hamipass_autherr; break;
		case 2: errResID = R.string.hamipass_icperr; break;
		case 11: errResID = R.string.hamipass_msidnerr; break;
		case 12: errResID = R.string.hamipass_subno; break;
		case 13: errResID = R.string.hamipass_no4gnerr; break;
		case 14: errResID = R.string.hamipass_passerr; break;
		case 15: errResID = R.string.hamipass_appiderr; break;
		case 16: errResID = R.string.hamipass_norenterr; break;
		case 50: errResID = R.string.hamipass_ldaperr; break;
		case 51: errResID = R.string.hamipass_ldapproerr; break;
		case 99: errResID = R.string.hamipass_error; break;
		}

		// A nonzero result, including the -99 default, loads the chosen message text as the
		// dialog's HTML.
		switch (icp_result) {
		case 0: break;
		default:
            gContentHtm = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(errResID)).toString();
            break;
        }

		LayoutInflater inflater = LayoutInflater.from(this);
		View buyView = inflater.inflate(R.layout.contentbuyinfo, null, false);

		WebView webViewBuy = (WebView) buyView.findViewById(R.id.webViewBuy);
		try {
			webViewBuy.loadData(gContentHtm, "text/html;charset=UTF-8", null);
			webViewBuy.setWebViewClient(new WebViewClient() {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        	// Market links go to the store app only when Play services pass the check;
		        	// http and https links open in an external viewer. If the intent fails, the
		        	// link falls back to default WebView loading.
		        	if (url.startsWith("market://") && checkPlayServices()) {
		        		try  {
		        		    Intent intent = new Intent(Intent.ACTION_VIEW);
		        		    intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
		        		    intent.setData(Uri.parse(url));
		        		    startActivity(intent);
		        			return true;
		        		} catch (Exception e) {
		        		}
		        	} else if (url.startsWith("http://") || url.startsWith("https://")) {
		        		try {
		        		    Intent intent = new Intent(Intent.ACTION_VIEW);
		        		    intent.setData(Uri.parse(url));
		        		    startActivity(intent);
		        		    return true;
		        		} catch (Exception e) {
		        		}
		        	}
		        	return super.shouldOverrideUrlLoading(view, url);
		        }
		    });
		} catch (Exception e) {
		}

		android.app.AlertDialog.Builder buyAlert = new android.app.AlertDialog.Builder(this);
        // OK opens PurchaseActivity with no_alertdialog set to 1.
        buyAlert.setNegativeButton(
        	    "OK",
        	    new DialogInterface.OnClickListener() {
        	        public void onClick(DialogInterface dialog, int id) {
	        	        Intent intent = new Intent();
						intent.setClass(ActivityWordCard.this, PurchaseActivity.class);
						intent.putExtra("no_alertdialog", 1);
						startActivityForResult(intent, 0);
        	        }
            }).setView(buyView);
        
        final android.app.AlertDialog dialog = buyAlert.create();
        WebView webViewAd = (WebView) buyView.findViewById(R.id.webViewAd);
        try {
			webViewAd.setVisibility(View.GONE);
		} catch (Exception e) {
		}
        
        dialog.show();
	}
	
	private void playVoiceString(String callVoice) {
		int start;
        int end;
		// The type from getPlayVoiceType decides where the spoken payload starts in the link.
		int type = mApp.getPlayVoiceType(callVoice);
		
        if (type == 0) {
            if (callVoice.contains("JTTS")) {
                start = callVoice.indexOf(":", callVoice.indexOf("JTTS")) + 1;
                end = callVoice.length();
            } else {
                start = callVoice.indexOf(":", callVoice.indexOf("///")) + 1;
                end = callVoice.indexOf(":", start);
            }
        } else if (type == 1) {
            start = callVoice.indexOf(":", callVoice.indexOf(":", callVoice.indexOf("///")) + 1) + 1;
            end = callVoice.length();
        } else if (type == 4 || type == 2 || type == 3) {
            start = callVoice.indexOf(":", callVoice.indexOf("///")) + 1;
            end = callVoice.length();
        } else {
        	// Unknown types yield an empty substring, so nothing is read.
        	start = 0;
        	end = 0;
        }
		
        String  value = mEgnContent.utf8ToUnicodeString(callVoice.substring(start, end));
        
        // Only types 0 and 3 are read aloud; type 0 first strips the U+30FB middle dot and uses
        // the gender and speed settings.
        if (value.length() > 0) {
	        if (type == 0) {
	        	value = value.replace("\u30fb", "");
	        	mVTPelviVan.readText(value, ApplicationHelper.getInstance().getVoiceGender() + 2,
						ApplicationHelper.getVoiceSpeedValue());
	        }
	        else if (type == 3)
	        	mVTPelviVan.readText(value, 0);
        }
	}
	
	protected WebViewClient WordCardWebViewClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request-based callback delegates to the String overload, so both framework paths
			// share one rule set.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Voice links are always consumed. They play only when the app is bought or the pass
			// check equals 1; otherwise the purchase dialog opens.
			if (url.startsWith("voi:") || url.contentEquals("voi:fileidx:///ENS:"))  {
				if (ApplicationHelper.getApplicationBuyState() != 1 &&
						ApplicationHelper.getHamiPassChecked() != 1)	{
					showHamipass("Enter_purchase", null);
				} else  {
					playVoiceString(url);
				}
				// Cleared after handling, so that a later tap on the card can flip it again.
				isClickVoi = false;
				return true;
			}

			// a tap on a voice icon must not flip the card
			if (isClickVoi) return false;
			startAnimation();
			return true;
		}
	};
	
	private void startAnimation() {
		centerX = mCardContainer.getWidth()/2;
        centerY = mCardContainer.getHeight()/2;
		// 构造动画
		if (openAnimation == null) {
			// Both animations are built on the first tap, with that tap's center.
			initOpenAnim();
			initCloseAnim();
		}
		// 如果正在开启动画或者关闭动画，则本次点击事件不执行
		if (openAnimation.hasStarted() && !openAnimation.hasEnded()) {
			return;
		}
		if (closeAnimation.hasStarted() && !closeAnimation.hasEnded()) {
			return;
		}
		// With isOpen true, the open animation turns back to the word side; with false, the close
		// animation reveals the definition.
		if (isOpen) {
			mCardContainer.startAnimation(openAnimation);
		} else {
			mCardContainer.startAnimation(closeAnimation);
		}
		isOpen = !isOpen;
	}

	/** 初始化开启动画 */
	private void initOpenAnim() {
		// Stage one turns 0 to 90 degrees with acceleration. When the card is edge-on, the
		// listener swaps to the word side and runs 270 to 360 with deceleration, so the swap is
		// never seen face-on.
		openAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ, true);
		openAnimation.setDuration(duration);
		openAnimation.setFillAfter(true); // 动画几介绍后，保持形状
		openAnimation.setInterpolator(new AccelerateInterpolator());
		openAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCardWord.setVisibility(View.VISIBLE);
				mCardContent.setVisibility(View.GONE);
				//从270°旋转到360°
				Rotate3dAnimation rotateAnimation = new Rotate3dAnimation
						(270, 360, centerX, centerY,depthZ, false);
				rotateAnimation.setDuration(duration);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setInterpolator(new DecelerateInterpolator());
				mCardContainer.startAnimation(rotateAnimation);
			}
		});
	}

	/** 初始化关闭动画 */
	private void initCloseAnim() {
		// The mirror of the open animation: 360 to 270, swap to the definition side, then 90 to 0.
		closeAnimation = new Rotate3dAnimation(360, 270, centerX, centerY, depthZ, true);
		closeAnimation.setDuration(duration);
		closeAnimation.setFillAfter(true);
		closeAnimation.setInterpolator(new AccelerateInterpolator());
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCardContent.setVisibility(View.VISIBLE);
				mCardWord.setVisibility(View.GONE);
	             // 立即开启一个从90° - 0°的反转动画
				Rotate3dAnimation rotateAnimation = new Rotate3dAnimation
						(90, 0, centerX, centerY, depthZ, false);
				rotateAnimation.setDuration(duration);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setInterpolator(new DecelerateInterpolator());
				mCardContainer.startAnimation(rotateAnimation);
			}
		});
	}

	private void exitActivity () {

		// The message shows the correct and error totals for this session.
		String msg = "\n" + getString(R.string.text_exit1) + mCorrectSum + getString(R.string.text_exit2) + "\n\n";
		msg += getString(R.string.text_exit3) + mErrorSum + getString(R.string.text_exit2) + "\n";

		new AlertDialog(ActivityWordCard.this)
				.init().setMsg(msg)
				.setPositiveButton(getString(R.string.text_continue), v ->  {} )
				.setNegativeButton(getString(R.string.quit_button), v ->  {
					reviewQuestion.addToErrorSet(mQuestion);
					finish();
				} )
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.show();
	}

	public void onDestroy() {

		// The player is stopped and released only if it is playing at teardown.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the tally dialog, so the key never closes the activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

			exitActivity();
			return true;
        }
		return super.onKeyDown(keyCode, event);
    }
}
