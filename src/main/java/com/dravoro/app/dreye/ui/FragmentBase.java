package com.dravoro.app.dreye.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.co.evvitia.comm.VTPlaysound;

public abstract class FragmentBase extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
	protected OnTtsReadListener mOnTtsReadListener = null;

	public static interface OnTtsReadListener
	{
		abstract boolean readText(String text, boolean isRealTime, int reserve, VTPlaysound.TtsStateListener listener);

		abstract void readStop();
	}


	public void setOnTtsReadListener(OnTtsReadListener listener)
	{
		mOnTtsReadListener = listener;
	}

	@Override
	public void onClick(View v)
	{
	}


	// Key handling hook for child fragments; returns true when the key was consumed.
	public boolean doKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}


	/**
	 * set nav fragment content(child fragment) by resource id
	 *
	 * @param id    content container id
	 * @param fmNew new fragment
	 * @return return false if new fragment is equals to old fragment else return true.
	 */
	public boolean setFragmentByResource(int id, Fragment fmNew)
	{
		FragmentManager ft = getChildFragmentManager();
		FragmentTransaction fts = ft.beginTransaction();
		Fragment old = ft.findFragmentById(id);
		if (old == null)
		{
			fts.add(id, fmNew);
		}
		else if (fmNew.equals(old))
			return false;
		else
		{
			fts.remove(old);
			fts.replace(id, fmNew);
		}
		fts.commitAllowingStateLoss();
		return true;
	}


	private void setAllImageButtonOnLongClickListener(ViewGroup parentView)
	{
		View v;

		for (int i = 0, cnt = parentView.getChildCount(); i < cnt; i++)
		{
			v = parentView.getChildAt(i);
			if (v instanceof ImageButton)
			{
				v.setOnLongClickListener(this);
			}
			else if (v instanceof ViewGroup)
			{
				setAllImageButtonOnLongClickListener((ViewGroup) v);
			}
		}
	}


	public boolean onLongClick(View v)
	{
		return false;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		View v = getView();
		if (v instanceof ViewGroup)
		{
			setAllImageButtonOnLongClickListener((ViewGroup) v);
		}

		super.onActivityCreated(savedInstanceState);
	}
}
