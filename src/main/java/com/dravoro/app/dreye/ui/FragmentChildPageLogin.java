/*
 * Shows a login form inside a fragment, checks the entered name and password, sends a SOAP login
 * request and reports the outcome. A tap on the login button calls userLogin, and a waiting dialog
 * is created and shown only when that returns true, meaning the request was sent. The asynchronous
 * reply is read for its status element and passed to mUserLoginCompleteListener. That listener
 * closes the dialog, raises BACK through mOnBtnClick on success, and then forwards the result to
 * any listener set with setOnLoginCompleteListener. The return button and the hardware back key
 * first close the online container if it is visible, and otherwise raise BACK.
 */
package com.dravoro.app.dreye.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.method.PublicMethodState;
import com.dravoro.app.dreye.soap.CloudManagement;
import com.dravoro.app.dreye.soap.SOAPTask;
import com.dravoro.app.dreye.soap.SoapContext;
import com.dravoro.app.dreye.soap.Util;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentChildPageLogin extends FragmentContentBase<FragmentChildPageLogin.BtnItem>
{
	/**
	 * Buttons this page reports to its host through mOnBtnClick; BACK is raised both for a user
	 * back action and after a successful login.
	 */
	public enum BtnItem
	{
		BACK
	}

	/**
	 * Non-null while a login request is pending, so onClick ignores further login taps until the
	 * completion listener dismisses the dialog and sets this back to null.
	 */
	private WaitingDialog mWaitingDialog = null;

	/**
	 * Outside listener told of every login outcome, after the page's own handling in
	 * mUserLoginCompleteListener.
	 */
	private OnLoginCompleteListener mOnLoginCompleteListener = null;

	public static interface OnLoginCompleteListener
	{
		/**
		 * clien end app when user login complete, clien end can do some page changed operations
		 *
		 * @param bResult true:login result is success or false: failed.
		 */
		void onLoginComplete(boolean bResult);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_childpage_login, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.BtnLogin).setOnClickListener(this);
		getView().findViewById(R.id.BtnForgotPassword).setOnClickListener(this);
		getView().findViewById(R.id.ImgBtnHomePageReturn).setOnClickListener(this);

		getView().findViewById(R.id.BtnLogonHere).setOnClickListener(this);
		EditText etPswd = (EditText) getView().findViewById(R.id.EditTextPassword);
		// Clears the password each time the activity is created, so no earlier entry stays in the
		// field.
		etPswd.setText("");
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.BtnLogin)
		{
			if (mWaitingDialog == null)
			{
				EditText etName = (EditText) getView().findViewById(R.id.EditTextUserName);
				EditText etPswd = (EditText) getView().findViewById(R.id.EditTextPassword);
				String name = etName.getText().toString();
				String pswd = etPswd.getText().toString();
				// userLogin returns false when an input is empty or the network is unavailable;
				// then no dialog is shown and a later tap can try again.
				if (userLogin(getView().getContext(), name, pswd, mUserLoginCompleteListener))
				{
					mWaitingDialog = startLogin(getView().getContext());

					if (mWaitingDialog != null)
						mWaitingDialog.show();
				}
			}
		}
		else if (id == R.id.ImgBtnHomePageReturn)
		{
			// While the online container is showing, the return button closes it back to the login
			// form instead of leaving the page.
			if (getView().findViewById(R.id.linearLayout_container_online_page).getVisibility() == View.VISIBLE)
				backLogin();
			else if (mOnBtnClick != null)
				mOnBtnClick.onBtnClick(BtnItem.BACK);
		}
		// Every click, including the buttons not handled above, is also passed to the base class.
		super.onClick(v);
	}

	public void backLogin()
	{
		FragmentManager fm = getChildFragmentManager();
		Fragment child = fm.findFragmentById(R.id.linearLayout_container_online_page);
		if (child != null)
		{
			fm.beginTransaction().remove(child);
		}
		// Swaps visibility so the login scroll view replaces the online container.
		getView().findViewById(R.id.linearLayout_container_online_page).setVisibility(View.GONE);
		getView().findViewById(R.id.scrollView_login_page).setVisibility(View.VISIBLE);
	}

	public void setOnLoginCompleteListener(OnLoginCompleteListener onLoginCompleteListener)
	{
		mOnLoginCompleteListener = onLoginCompleteListener;
	}

	/**
	 * Runs on every login outcome: the dialog is dismissed and cleared first so a new login can
	 * start, and BACK is raised only on success.
	 */
	private OnLoginCompleteListener mUserLoginCompleteListener = new OnLoginCompleteListener()
	{
		@Override
		public void onLoginComplete(boolean bResult)
		{
			if (mWaitingDialog != null && mWaitingDialog.isShowing())
			{
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
			}
			if (bResult && mOnBtnClick != null)
			{
				mOnBtnClick.onBtnClick(BtnItem.BACK);
			}

			if (mOnLoginCompleteListener != null)
			{
				mOnLoginCompleteListener.onLoginComplete(bResult);
			}
		}
	};

	public static WaitingDialog startLogin(Context context)
	{
		return new WaitingDialog(context, R.string.logining);
	}


	/**
	 * Checks in order for a non-empty user name, a non-empty password and an available network,
	 * and each failure shows its own toast and returns false. Otherwise the request is queued and
	 * true is returned before any reply arrives.
	 */
	private boolean userLogin(Context context, String userName,
							  String userPassWord, final OnLoginCompleteListener onLoginCompleteListener)
	{
		if (userName == null || userName.length() <= 0)
		{
			String pm = context.getString(R.string.please_input_username);
			Toast.makeText(context, pm, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (userPassWord == null || userPassWord.length() <= 0)
		{
			String pp = context.getString(R.string.please_input_password);
			Toast.makeText(context, pp, Toast.LENGTH_SHORT).show();
			return false;
		}

		boolean isNetwork = PublicMethodState.isNetworkVailable(context);
		if (!isNetwork)
		{
			String mPromptmessage = context.getString(R.string.net_error);
			Toast.makeText(context, mPromptmessage, Toast.LENGTH_SHORT).show();
			return false;
		}

		SoapContext.getSoapResponse(context, SoapContext.getLoginSoapObject(context,
				userName, userPassWord),
				CloudManagement.TaskType.Login,
				new SOAPTask.OnCompleteListener<Document>()
				{
					public void complete(ArrayList<Document> result)
					{
						if (result != null && result.size() > 0)
						{
							Document doc = result.get(0);

							// The first status element of the reply holds the result code as the
							// text of its first child.
							NodeList nodeList = doc.getElementsByTagName("status");
							Node node = nodeList.item(0);
							String statu = node.getChildNodes().item(0).getNodeValue();

							// Every code other than "1" reports failure here, before the
							// code-specific toast below; codes not listed below report failure
							// with no toast.
							if (!statu.equals("1"))
							{
								if (onLoginCompleteListener != null)
									onLoginCompleteListener.onLoginComplete(false);
							}


							if (statu.equals("0"))
							{
								String ms = context.getString(R.string.login_error);
								Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
							}
							else if (statu.equals("-1"))
							{
								String ms = context.getString(R.string.login_error);
								Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
							}
							else if (statu.equals("-2"))
							{
								String ms = context.getString(R.string.login_error);
								Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
							}
							else if (statu.equals("-6"))
							{
								String ms = context.getString(R.string.login_error);
								Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
							}
							else if (statu.equals("-7"))
							{
								// Code -7 calls showActiveAlertDialog instead of showing a toast.
								showActiveAlertDialog(context);
							}
							else if (statu.equals("1"))
							{
								String tv = context.getString(R.string.login_success);
								Toast.makeText(context, tv, Toast.LENGTH_SHORT).show();
								// On success the credentials are stored, and the text of the first
								// sid element is saved through Util.setSID before success is
								// reported.
								PublicMethodPreferences.saveUserName(context, userName);
								PublicMethodPreferences.savePassword(context, userPassWord);

								nodeList = doc.getElementsByTagName("sid");
								node = nodeList.item(0);
								String sid = node.getChildNodes().item(0).getNodeValue();
								Util.setSID(context, sid);

								if (onLoginCompleteListener != null)
									onLoginCompleteListener.onLoginComplete(true);
							}
						}
						else
						{
							// A null or empty result list is treated as a network failure.
							if (onLoginCompleteListener != null)
								onLoginCompleteListener.onLoginComplete(false);

							String mPromptmessage = context.getString(R.string.net_error);
							Toast.makeText(context,
									mPromptmessage, Toast.LENGTH_SHORT).show();
						}
					}
				});


		return true;
	}

	/**
	 * Called when the account is not activated yet; currently does nothing.
	 *
	 * @param context context
	 */
	private void showActiveAlertDialog(final Context context)
	{
	}


	@Override
	public boolean doKeyDown(int keyCode, KeyEvent event)
	{
		// For the back key, the page closes the online container if it is visible and otherwise
		// raises BACK, and either way consumes the key. Other keys, and back with no listener set,
		// go to the base class.
		if (getView().findViewById(R.id.linearLayout_container_online_page).getVisibility() == View.VISIBLE)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				backLogin();
				return true;
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && mOnBtnClick != null)
		{
			mOnBtnClick.onBtnClick(BtnItem.BACK);
			return true;
		}

		return super.doKeyDown(keyCode, event);
	}

}
