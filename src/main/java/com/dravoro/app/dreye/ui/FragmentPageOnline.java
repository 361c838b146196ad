/*
 * Shows a web page chosen by OnlinePageKind inside a ContentOnlineLayout. The kind and an optional
 * search word come from the fragment arguments and are read in onActivityCreated. initView then
 * loads the matching address, and the web view is stopped on pause. Static helpers build the
 * online dictionary address for a word and open an address in the system browser.
 */
package com.dravoro.app.dreye.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravoro.app.dict.engine.R;

import java.io.UnsupportedEncodingException;

public class FragmentPageOnline extends FragmentPageBase
{
	public enum OnlinePageKind
	{
		CLOUD_DICT,
		FULL_EXPLAIN,
		USER_SPACE,
		FORUM,
		USER_REGISTER,
		USER_SEND_PWS_MAIL,
		USER_ACTIVE
	}

	private OnlinePageKind mOnlinePageKind;

	public final static String KEY_ONLINE_PAGE_KIND = "online_page_kind";
	public final static String KEY_CLOUD_INIT_WORD = "cloud_init_word";


	private String mInitWordKey = null;

	private ContentOnlineLayout onlineLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		onlineLayout = new ContentOnlineLayout(container.getContext(), false);
		return onlineLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			mInitWordKey = args.getString(KEY_CLOUD_INIT_WORD);
			// The kind argument must name an enum constant exactly, since Enum.valueOf throws
			// otherwise.
			mOnlinePageKind = Enum.valueOf(OnlinePageKind.class, args.getString(KEY_ONLINE_PAGE_KIND));
		}

		initView();
	}

	private void initView()
	{
		if (onlineLayout != null)
		{

			// FULL_EXPLAIN has no case here, so that kind loads nothing.
			switch (mOnlinePageKind)
			{
				case CLOUD_DICT:
					String url = getOnlineDictSite(getView().getContext(), mInitWordKey);
					onlineLayout.loadUrl(url);
					break;

				case USER_SPACE:
					onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_space));
					break;

				case FORUM:
					onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_forum));
					break;

				case USER_ACTIVE:
					onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_active));
					break;

				case USER_REGISTER:
					onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_register));
					break;

				case USER_SEND_PWS_MAIL:
					onlineLayout.loadUrl(getResources().getString(R.string.web_site_user_send_pws_mail));
					break;
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (onlineLayout != null)
		{
			onlineLayout.stopWebView();
		}
	}

	/**
	 * get cloud url with word parameter
	 *
	 * @param word you want search word
	 * @return url
	 */
	public static String getOnlineDictSite(Context context, String word)
	{
		String url = context.getString(R.string.web_site_dict_online_main);
		if (word != null && word.length() > 0)
		{
			try
			{
				url = context.getString(R.string.web_site_dict_online);

				String param = "";
				// Percent-encodes the UTF-8 bytes of the word by hand. A negative byte yields
				// eight hex digits, of which only the last two are kept: byte 0xE4 gives
				// "ffffffe4" and then "%e4", while 'a' gives "%61".
				byte[] buf = word.getBytes("UTF-8");
				for (int i = 0; i < buf.length; i++)
				{
					String s = Integer.toHexString(buf[i]);
					if (s.length() >= 2)
						param += "%" + s.substring(s.length() - 2);
				}
				url += "?w=" + param + "&hidden_codepage=03&ua=dc_cont&project=nd";
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}

		return url;
	}


	/**
	 * Opens the given website in the system browser.
	 *
	 * @param website website url.It can begin with http:// or not
	 */
	public static void visitWebsite(Context context, String website)
	{
		if (!website.startsWith("http://"))
			website = "http://" + website;

		Uri uri = Uri.parse(website);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

}
