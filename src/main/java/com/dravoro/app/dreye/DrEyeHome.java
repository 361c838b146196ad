/*
 * Home screen of the dictionary app: a side drawer that opens the history, new-word, word-card,
 * about and setting screens, a search bar, and a pager of words of the day with a row of dots
 * marking the page shown. On start the pager is built from the last response cached in SPUtils. On
 * resume a fresh list is requested through Retrofit if today's date differs from the saved refresh
 * date. Its images are downloaded one after another with OkHttp and written to files, and the
 * pager is then rebuilt from those files. If the user is logged in and the last auto sync is over
 * 24 hours old, a note-sync listener is registered on a CloudManagement instance.
 */
package com.dravoro.app.dreye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.api.Api;
import com.dravoro.app.dreye.api.bean.EveryDayBean;
import com.dravoro.app.dreye.api.bean.EveryDayResp;
import com.dravoro.app.dreye.chinatel.HamipassVerify;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.method.PublicMethodState;
import com.dravoro.app.dreye.soap.CloudManagement;
import com.dravoro.app.dreye.ui.CustomDialog;
import com.dravoro.app.dreye.ui.FragmentPageBase;
import com.dravoro.app.dreye.utils.AlertDialog;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrEyeHome extends AppCompatActivity {

	/**
	 * Sent as the request's limit; LANG_JAP and LANG_CH are sent as its source and target language
	 * codes.
	 */
	private static final String A_WEEK = "7";
	private static final String LANG_CH = "03";
	private static final String LANG_JAP = "04";

	LocalBroadcastManager broadcastManager;
	private ViewPager mHomeViewPager;
	private LinearLayout mHomeDot;
	private TextView mSearchTextView;
	private TextView mVersionTextView;
	/**
	 * Last accepted word-of-the-day response; read by the download chain and by initPager in mode
	 * 1, so it must be set before either runs.
	 */
	private EveryDayResp mEveryDayResp;
	private EveryDayBean mEveryDayBean;
	private int mLastPosition;
	private List<View> viewList;
	/**
	 * Downloaded bitmaps indexed like mEveryDayResp's words; bitmap2file reads entry index right
	 * after it is added.
	 */
	private List<Bitmap> mEveryDayImage;
	private ApplicationHelper mApp;

	/**
	 * Read from the launch intent in setViewPager, which runs inside initView before
	 * HamipassVerify.Verify, so the value passed there already holds the intent extra.
	 */
	private boolean bCacheVerify = false;
	/**
	 * 云同步
	 */
	private CloudManagement mCloudManagement;
	private final static int CLOUD_STOP = 0;
	private final static int CLOUD_SYNC = 1;
	/**
	 * Set to CLOUD_SYNC only by autoSyncUserInfo; onStop checks it to decide whether to cancel the
	 * sync.
	 */
	private int mCloudFlag = CLOUD_STOP;
	private FirebaseAnalytics mFirebaseSettingAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_eye_home);
		//light status bar and navigation bar
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		mFirebaseSettingAnalytics = FirebaseAnalytics.getInstance(this);
		mCloudManagement = new CloudManagement(this);
		//app version
		ApplicationHelper.saveAppVersion();
		mApp = (ApplicationHelper) getApplication();
		mApp.openDrEyeFile();
		//initialize retrofit
		Api.init();
		mEveryDayImage = new ArrayList<>();
		mHomeViewPager = findViewById(R.id.home_view_pager);
		mHomeDot = findViewById(R.id.home_linear);
		mSearchTextView = findViewById(R.id.enter_search_list);
		mVersionTextView = findViewById(R.id.textview_version);
		// Builds the pager from cache before the verify call below, which needs bCacheVerify as
		// set by setViewPager.
		initView();
		HamipassVerify.Verify(this, null, null, DateUtils.formatDateTime(this, System.currentTimeMillis(), // today's Hami pass
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR), bCacheVerify, true);
		registerLoginBroadcast();
	}

	//check whether update every-day sentence
	private boolean isANewDay()
	{
		// Returns true when the saved date equals today, so onResume fetches only when the date
		// differs or none is saved yet.
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
		String date  = smf.format(System.currentTimeMillis());
		if(date.equals(SPUtils.getInstance().getString("RefreshTime","")))
			return true;
		else return false;
	}

	//save last refresh date
	private void saveRefreshTime()
	{
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
		String Refresh_time  = smf.format(System.currentTimeMillis());
		// Written only by refreshPager, after a full download round, so a failed or unchanged
		// fetch leaves the old date.
		SPUtils.getInstance().put("RefreshTime",Refresh_time);
	}

	//get a word ,and its translation, for JP and CH
	private void getEveryDayWordsBean() {
		// Request body: today's date, the limit and the language pair, serialized with Gson and
		// parsed to a JsonObject by getEveryDaySentence.
		mEveryDayBean = new EveryDayBean();
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
		String date  = smf.format(System.currentTimeMillis());
		mEveryDayBean.setDate(date);
		mEveryDayBean.setLimit(A_WEEK);
		//Japanese
		mEveryDayBean.setLang(LANG_JAP);
		mEveryDayBean.setToLang(LANG_CH);
	}

	//get every-day sentence
	private void getEveryDaySentence() {
		getEveryDayWordsBean();
		// The callback runs on the main thread under Retrofit's Android default; onFailure does
		// nothing, so the cached pager stays as it is.
		Api.call().getEveryDayWords(new JsonParser().parse(GsonUtils.toJson(mEveryDayBean)).getAsJsonObject())
				.enqueue(new Callback<EveryDayResp>() {
					public void onResponse(Call<EveryDayResp> call, Response<EveryDayResp> response) {
						if(response.isSuccessful() && response.body() != null) {
							EveryDayResp response_data = response.body();
							if(response_data.getStatus() == 1) {
								if(mEveryDayResp != null)
								{
									// The response is taken only if the first word's image URL
									// changed; otherwise nothing happens and the refresh date is
									// not saved, so the next onResume asks again.
									if(!response_data.getWords().get(0).getImage().equals(mEveryDayResp.getWords().get(0).getImage()))
									{
										mEveryDayResp = response_data;
										uri2Image(0);
									}
								}
								else
								{
									mEveryDayResp = response_data;
									uri2Image(0);
								}
							}
						}
					}

					public void onFailure(Call<EveryDayResp> call, Throwable t) {

					}
				});
	}

	//convert uri to bitmap
	private void uri2Image(final int index)
	{
		// Downloads image index, then calls itself with index + 1 from the callback, so requests
		// run one at a time and bitmaps are added in word order; after the last word, refreshPager
		// runs.
		if(index < mEveryDayResp.getWords().size()) {
			//a new download round starts, drop bitmaps of the previous one
			if (index == 0) {
				mEveryDayImage.clear();
			}
			OkHttpClient mOkHttpclient = new OkHttpClient();
			Request rqst = new Request.Builder()
					.get()
					.url(mEveryDayResp.getWords().get(index).getImage())
					.build();
			try {
				mOkHttpclient.newCall(rqst).enqueue(new okhttp3.Callback() {
					public void onFailure(okhttp3.Call call, IOException e) {
						// A zero-length decode adds an entry that holds no image, which keeps list
						// positions aligned with word indexes when a download fails.
						mEveryDayImage.add(BitmapFactory.decodeByteArray(" ".getBytes(), 0, 0));
						if (index + 1 < mEveryDayResp.getWords().size())
							uri2Image(index + 1);
						else
							refreshPager();
					}

					public void onResponse(okhttp3.Call call, okhttp3.Response rsps) throws IOException {
						// Runs on an OkHttp worker thread; only refreshPager touches views, and it
						// posts to the UI thread.
						final byte[] data = rsps.body().bytes();
						final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
						mEveryDayImage.add(bmp);
						// Only decoded bitmaps are written; the entry was added just above, so
						// mEveryDayImage.get(index) inside bitmap2file finds it.
						if (bmp != null)
							bitmap2file(index);
						if (index + 1 < mEveryDayResp.getWords().size())
							uri2Image(index + 1);
						else
							refreshPager();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//register login broadcast receiver
	private void registerLoginBroadcast() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		// Local broadcasts with this action are handled by mItemViewListClickReceiver; it is
		// unregistered in onDestroy.
		filter.addAction("android.intent.action.CART_BROADCAST");
		broadcastManager.registerReceiver(mItemViewListClickReceiver, filter);
	}

	private void initView() {
		initDrawer();
		initSearchText();
		// Mode 0 reads the cached response; setViewPager must follow because it needs viewList and
		// the dots that initPager fills.
		initPager(0);
		setViewPager(0);
	}

	@Override
	public void onStart() {
		super.onStart();
		/* 自动同步用户信息*/
		if ((!isIn24Hour(PublicMethodPreferences.getUserAutoSyncTime(this)))&&PublicMethodState.isLogined(this)) {
			autoSyncUserInfo(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isANewDay())
		{
			getEveryDaySentence();
		}
	}

	@Override
	public void onStop() {
		// Cancels only a sync that autoSyncUserInfo started; onDestroy cancels in every case.
		if(mCloudFlag == CLOUD_SYNC) {
			mCloudManagement.cancelSync();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mCloudManagement.cancelSync();
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		super.onDestroy();
	}

	private boolean isIn24Hour(long time) {
		boolean b = false;
		long current = System.currentTimeMillis();
		// 1000 * 24 * 60 * 60 is 86,400,000 ms; a time saved 23 hours ago gives true, one saved 25
		// hours ago gives false.
		b = (Math.abs(current - time) <= 1000 * 24 * 60 * 60 ? true : false);
		return b;
	}


	private void autoSyncUserInfo(Context context) {
		// Without a network only a toast is shown; the flag stays CLOUD_STOP and the auto-sync
		// time is not saved, so the next onStart tries again.
		if(!PublicMethodState.isNetworkVailable(context)){
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
			return;
			}
			if (PublicMethodPreferences.getUserName(context) != null) {
				// A new CloudManagement replaces the one made in onCreate, and the listener below
				// is added to this new instance.
				mCloudManagement = new CloudManagement(this);
				mCloudFlag = CLOUD_SYNC;
				doNoteSync();
		}
	}

	private void doNoteSync() {
		FragmentPageBase.OnGetCloudDataListener getNoteListener = new FragmentPageBase.OnGetCloudDataListener() {
			// Saves the auto-sync time only for a NoteSync result of SuccessFromCloud; any other
			// result leaves it unchanged, so the 24-hour check in onStart passes again.
			public void onGetCloudData(CloudManagement.TaskType tt, List<?> list, CloudManagement.CloudResultType rt) {
				if (tt == CloudManagement.TaskType.NoteSync) {
					switch (rt) {
						case SuccessFromCloud:
							PublicMethodPreferences.saveUserAutoSyncTime(DrEyeHome.this);
					}
				}
			}
		};
		FragmentPageBase.OnGetCloudDataEndListener syncEndListener =
				new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.NoteSync, getNoteListener);
		mCloudManagement.addSyncEndListener(syncEndListener);
	}

	private void initDrawer() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		NavigationView navigationView = findViewById(R.id.navigation_view);
		final DrawerLayout drawer = findViewById(R.id.drawer_layout);
		//设置支持标题栏
		setSupportActionBar(toolbar);
		// Zero for both description strings; the toggle ties the toolbar's navigation icon to the
		// drawer.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, 0, 0);
		//为DrawerLayout设置侧边栏开关
		drawer.setDrawerListener(toggle);
		//初始化开关状态
		toggle.syncState();
		drawer.setScrimColor(Color.TRANSPARENT);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		navigationView.getHeaderView(0);
		//keep the menu icons in their own colours
		navigationView.setItemIconTintList(null);
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// Items are matched by their displayed title against string resources, so a
				// changed title or translation must still equal these strings.
				if(menuItem.getTitle().equals(getString(R.string.setting_history)))
				{
					toEnterHistory();
					drawer.closeDrawers();
					return true;
				}
				else if(menuItem.getTitle().equals(getString(R.string.setting_newword)))
				{
					// The new-word list needs a login; otherwise a dialog leads to the login
					// screen and the drawer stays open.
					if(PublicMethodState.isLogined(DrEyeHome.this)){
						toEnterNewWord();
						drawer.closeDrawers();
					}
					else{
						guideUserToLogin();
					}
					return true;
				}
				else if(menuItem.getTitle().equals(getString(R.string.setting_wordcard))){
					// The word card opens only if the bookmark table holds at least one entry; for
					// zero, a notice dialog is shown instead.
					if(getNewWordSize() == 0)
						showNewWordListNull();
					else {
						toEnterWordCard();
						drawer.closeDrawers();
					}
					return true;
				}
				else if(menuItem.getTitle().equals(getString(R.string.setting_about)))
				{
					toEnterAbout();
					drawer.closeDrawers();
					return true;
				}
				else if(menuItem.getTitle().equals(getString(R.string.setting_setting)))
				{
					toEnterSetting();
					drawer.closeDrawers();
					return true;
				}
				else Toast.makeText(getApplicationContext(),menuItem.getTitle(),Toast.LENGTH_LONG).show();
				return false;
			}
		});
		// The version comes from the value ApplicationHelper.saveAppVersion stored in onCreate.
		mVersionTextView.setText(getString(R.string.about_title, getVersionName()));
	}

	private int getNewWordSize()
	{
		return DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(), DreyeDictDBApi.OrderType.WordAsc)
				.size();
	}

	private void showNewWordListNull()
	{
		new CustomDialog(DrEyeHome.this)
				.setDialogIcon(R.drawable.ic_dialog_alert_dark)
				.setDialogTitle(R.string.text_word_card)
				.setDialogMessage(R.string.new_word_null)
				.setPositiveButton(R.string.ok,
						(dialog, which) -> {
						})
				.show();
	}

	public static String getVersionName() {
		return ApplicationHelper.getAppSaveVersion();
	}

	private void toEnterHistory() {
		Intent intent = new Intent();
		intent.setClass(DrEyeHome.this, DrEyeHistoryList.class);
		// DrEyeHistoryList tells its lists apart by this extra: 0 for history, 1 for new words;
		// each screen also logs a Firebase event.
		intent.putExtra("enter_list",0);
		Bundle bundle = new Bundle();
		bundle.putString("enter_history", "history");
		mFirebaseSettingAnalytics.logEvent("history_setting",bundle);
		startActivity(intent);
	}

	private void toEnterNewWord() {
		Intent intent = new Intent();
		intent.setClass(DrEyeHome.this, DrEyeHistoryList.class);
		intent.putExtra("enter_list",1);
		Bundle bundle = new Bundle();
		bundle.putString("enter_tablemarks", "table mark");
		mFirebaseSettingAnalytics.logEvent("tablemarks_setting",bundle);
		startActivity(intent);
	}

	private void guideUserToLogin() {
		new AlertDialog(DrEyeHome.this).init().setTitle(getString(R.string.list_add))
				.setMsg(getString(R.string.need_login)).setPositiveButton(getString(R.string.ok), v -> toLogin())
				.show();
	}

	private void toLogin() {
		Intent intent = new Intent();
		intent.setClass(DrEyeHome.this,DrEyeLogin.class);
		startActivity(intent);
	}

	private void toEnterWordCard() {
		Intent intent = new Intent();
		intent.setClass(DrEyeHome.this, ActivityWordCard.class);
		intent.putExtra("enter_list",2);
		Bundle bundle = new Bundle();
		bundle.putString("enter_review", "review_wordcard");
		mFirebaseSettingAnalytics.logEvent("review",bundle);
		startActivity(intent);
	}

	private void toEnterAbout() {
		Intent intent = new Intent();
		intent.setClass(DrEyeHome.this, DrEyeAbout.class);
		// Both about and settings open DrEyeAbout; click_button 1 selects about and 0 selects
		// settings.
		intent.putExtra("click_button",1);
		Bundle bundle = new Bundle();
		bundle.putString("enter_about", "about");
		mFirebaseSettingAnalytics.logEvent("setting_about",bundle);
		startActivity(intent);
	}

	private void toEnterSetting() {
		Intent intent = new Intent();
		intent.setClass(DrEyeHome.this, DrEyeAbout.class);
		intent.putExtra("click_button",0);
		Bundle bundle = new Bundle();
		bundle.putString("enter_setting", "setting");
		mFirebaseSettingAnalytics.logEvent("setting",bundle);
		startActivity(intent);
	}

	/**
	 * 点击搜索栏时打开查询列表
	 */
	private void initSearchText() {
		mSearchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DrEyeHome.this, DrEyeList.class));
			}
		});
	}

	//image storage
	private void bitmap2file(final int index) {
		try {
			// For index 2 the path is <external files dir>/image/2.jpg; with no external dir
			// getImagePath throws FileNotFoundException, which is ignored below, so the image is
			// not saved.
			String path = getImagePath(index);
			File f = new File(path);
			// mkdirs on the full path followed by delete leaves the parent folders in place and
			// nothing at the path itself, so the stream below can create the file.
			if (!f.exists()) {
				f.mkdirs();
			}
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);
			try {
				// JPEG at quality 100; this file is what initPager shows, not the bitmap kept in
				// memory.
				mEveryDayImage.get(index).compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			} catch (IOException e) {
				// ignored
			}
		} catch (IllegalStateException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (FileNotFoundException e) {
			// ignored
		}
	}

	//refresh pager
	private void refreshPager() {
		// The response is cached before the pager is rebuilt, so the next onCreate builds the same
		// pages in mode 0.
		SPUtils.getInstance().put("EveryDaySentence",GsonUtils.toJson(mEveryDayResp));
		saveRefreshTime();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears the old list and dots; initPager then adds one dot per word, so the dots
				// match the new pages.
				viewList.clear();
				mHomeDot.removeAllViews();
				initPager(1);
				setViewPager(1);
			}
		});
	}

	//the image file of a word of the day, in the app's folder
	private String getImagePath(int index) throws FileNotFoundException {
		File dir = getBaseContext().getExternalFilesDir(null);
		if (dir == null)
			throw new FileNotFoundException("external storage unavailable");
		return dir.getAbsolutePath() + "/image/" + index + ".jpg";
	}

	//get the image
	private Bitmap getTheImage(int index) throws FileNotFoundException {
		Bitmap ret;
		String path = getImagePath(index);
		File f = new File(path);
		// Reads the file written by bitmap2file; if the download or write failed, the page keeps
		// the image set in its layout.
		ret = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(f)));
		return ret;
	}

	//init Pager
	public void initPager(int mode) {
		viewList = new ArrayList<>();
		int[] every_day_words_background_id = new int[] {R.drawable.temp_back};
		String[] every_day_words_date = new String[] {""};
		String[] every_day_words_word = new String[] {""};
		String[] every_day_words_cont = new String[] {""};
		int every_day_words_num = 1;
		// Mode 0 reads the SPUtils cache and, with none, keeps the single placeholder page; mode 1
		// needs mEveryDayResp to be set.
		if(mode == 0)
		{
			String every_day_words = SPUtils.getInstance().getString("EveryDaySentence","");
			if(!every_day_words.equals("")) {
				Type fType = new TypeToken<EveryDayResp>() {
				}.getType();
				mEveryDayResp = GsonUtils.fromJson(every_day_words, fType);
				every_day_words_num = mEveryDayResp.getWords().size();
			}
		}
		else
		{
			every_day_words_num = mEveryDayResp.getWords().size();
		}
		for (int i = 0; i < every_day_words_num; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.home_viewpager_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.sentence_image);
			// A count of 1 always uses the placeholder arrays, so a response with exactly one word
			// is shown as the blank placeholder page.
			if(every_day_words_num == 1)
				imageView.setImageResource(every_day_words_background_id[i]);
			else {
				try {
					imageView.setImageBitmap(getTheImage(i));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			try{
			TextView textView_date = (TextView) view.findViewById(R.id.textview_date);
			if(every_day_words_num == 1)
				textView_date.setText(every_day_words_date[i]);
			else
				textView_date.setText(mEveryDayResp.getWords().get(i).getDate());
			TextView textView_e = (TextView) view.findViewById(R.id.textViewE);
			if(every_day_words_num == 1)
				textView_e.setText(every_day_words_word[i]);
			else
				textView_e.setText(mEveryDayResp.getWords().get(i).getWord());
			// Shrinks the text 2 px per pass until it fits getSentenceWidth; for a 1080 px screen
			// the limit is 1056 px.
			while(textView_e.getPaint().measureText(textView_e.getText().toString()) > getSentenceWidth())
			{
				int font_size = (int)textView_e.getTextSize();
				textView_e.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size-2);
			}
			TextView textView_c = (TextView) view.findViewById(R.id.textViewC);
				if(every_day_words_num == 1)
					textView_c.setText(every_day_words_cont[i]);
				else
					textView_c.setText(mEveryDayResp.getWords().get(i).getCont());
			while(textView_c.getPaint().measureText(textView_c.getText().toString()) > getSentenceWidth())
			{
				int font_size = (int)textView_c.getTextSize();
				textView_c.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size-2);
			}
			}catch (Exception e){}
			viewList.add(view);
			View dot = new View(this);
			dot.setBackgroundResource(R.drawable.background);
			dot.setEnabled(false);
			// Each dot is 80 by 12 px, 30 px apart; all start disabled and setViewPager enables
			// the current one.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 12);
			if (i != 0) {
				lp.leftMargin = 30;
			}
			mHomeDot.addView(dot, lp);
		}
	}

	//available width for the every-day sentence text
	public int getSentenceWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		// Subtracts 12 px on each side from the full display width.
		return (width - 12 - 12);
	}

	//set view pager
	private void setViewPager(int mode){
		HintViewPagerAdapter hintViewPagerAdapter = new HintViewPagerAdapter(viewList);
		mHomeViewPager.setAdapter(hintViewPagerAdapter);
		// Keeps exactly one dot enabled by turning off the one at mLastPosition before turning on
		// the new page's dot.
		mHomeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int i, float v, int i1) { }

			public void onPageSelected(int i) {

				mHomeDot.getChildAt(mLastPosition).setEnabled(false);

				mHomeDot.getChildAt(i).setEnabled(true);
				mLastPosition = i;
			}

			public void onPageScrollStateChanged(int i) { }
		});
		// A rebuilt pager starts at page 0, so the old position's dot is turned off and the index
		// reset; a lower count of new dots would otherwise leave mLastPosition past the end.
		if(mode == 1&& mLastPosition != 0)
		{
			mHomeDot.getChildAt(mLastPosition).setEnabled(false);
			mLastPosition = 0;
		}
		mHomeDot.getChildAt(mLastPosition).setEnabled(true);
		/* 获取启动本Activity的Intent */
		Intent intent = getIntent();
		if (intent != null) {
			/* 有可能是其他业务调用，取得调用方传入的数据 */
			bCacheVerify = intent.getBooleanExtra("cacheVerify", false);
		}
	}


	/**
	 * Pages are the prebuilt views in list, added to and removed from the pager as they are
	 * needed; each view is its own key.
	 */
	public class HintViewPagerAdapter extends PagerAdapter {
		private List<View> list;

		public HintViewPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Acts only on the extra data equal to "refresh"; for a logged-in user it opens the
			// new-word list and closes the drawer.
			String action = intent.getStringExtra("data");
			if ("refresh".equals(action)) {
				if(PublicMethodState.isLogined(getBaseContext())) {
					toEnterNewWord();
					DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
					mDrawerLayout.closeDrawers();
				}
			}
		}
	};

}
