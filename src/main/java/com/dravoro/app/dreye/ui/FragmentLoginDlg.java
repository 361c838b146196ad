/*
 * Hosts a FragmentChildPageLogin in a dialog without a title. The listeners set on the dialog are
 * handed to a new child page in onViewCreated, so they must be set before the view is created to
 * reach that page. By default a BACK from the page dismisses the dialog. The static instance
 * counter rises with each construction and is reset to zero on destroy.
 */
package com.dravoro.app.dreye.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravoro.app.dict.engine.R;

public class FragmentLoginDlg extends DialogFragment
{
	/**
	 * Counts constructions since the last onDestroy; a destroy sets it to zero rather than
	 * decrementing it.
	 */
	public static int instance = 0;

	public FragmentLoginDlg()
	{
		instance++;
	}

	private FragmentChildPageLogin fragment = null; // dialog can only include a child fragment.
	/**
	 * Default handler: BACK, which the page raises on back actions and after a successful login,
	 * dismisses the dialog. Replacing this handler through setOnBtnClick removes that behaviour.
	 */
	private FragmentContentBase.OnBtnClickListener<FragmentChildPageLogin.BtnItem> mLoginOnBtnClickListener = new FragmentContentBase.OnBtnClickListener<FragmentChildPageLogin.BtnItem>()
	{
		@Override
		public boolean onBtnClick(FragmentChildPageLogin.BtnItem item)
		{
			switch (item)
			{
				case BACK:
					backNormalView();
			}

			return false;
		}

	};
	FragmentChildPageLogin.OnLoginCompleteListener mOnLoginCompleteLister=null;
	public void setOnBtnClick(FragmentContentBase.OnBtnClickListener<FragmentChildPageLogin.BtnItem> listener)
	{
		mLoginOnBtnClickListener = listener;
	}


	private void backNormalView()
	{
		// Uses the state-loss variant so that dismissal works even after the host has saved its
		// state.
		dismissAllowingStateLoss();
	}

	public void setOnLoginCompleteListener(FragmentChildPageLogin.OnLoginCompleteListener onLoginCompleteLister) {
		mOnLoginCompleteLister = onLoginCompleteLister;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		setStyle(STYLE_NO_TITLE, 0);
		return super.onCreateDialog(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_childpage_login_container,
				container, false);

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		fragment = new FragmentChildPageLogin();
		fragment.setOnBtnClick(mLoginOnBtnClickListener);
		fragment.setOnLoginCompleteListener(mOnLoginCompleteLister);

		FragmentManager ft = getChildFragmentManager();
		FragmentTransaction fts = ft.beginTransaction();
		// A page already in the container is swapped for the new one, so the page shown always
		// carries the current listeners.
		Fragment old_fragment = ft.findFragmentById(R.id.fragment_childpage_login_container0);
		if (old_fragment == null)
		{
			fts.add(R.id.fragment_childpage_login_container0, fragment);
		}
		else if (!fragment.equals(old_fragment))
		{
			fts.remove(old_fragment);
			fts.replace(R.id.fragment_childpage_login_container0, fragment);
		}

		fts.commitAllowingStateLoss();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		instance = 0;
	}

}
