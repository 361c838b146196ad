/*
 * Base for full pages: it inflates a shared layout, applies the window soft-input mode held in
 * mSoftInputState when the activity is created, and provides an adapter that turns the end of a
 * cloud sync into an OnGetCloudDataListener call.
 */
package com.dravoro.app.dreye.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.soap.CloudManagement;

import java.util.List;

public abstract class FragmentPageBase extends FragmentBase
{
	/**
	 * Forwards the task type, items and result from onSynceEnd unchanged; with a null data
	 * listener it does nothing.
	 */
	public static class OnGetCloudDataEndListener extends CloudManagement.OnCloudSyncEndListener
	{
		OnGetCloudDataListener mOnGetCloudDataListener;

		public OnGetCloudDataEndListener(CloudManagement.TaskType self, OnGetCloudDataListener onGetCloudDataListener)
		{
			super(self);
			mOnGetCloudDataListener = onGetCloudDataListener;
		}

		@Override
		public void onSynceEnd(CloudManagement.TaskType self, List<?> itemList, CloudManagement.CloudResultType resultType)
		{
			if (mOnGetCloudDataListener != null)
				mOnGetCloudDataListener.onGetCloudData(self, itemList, resultType);
		}
	}

	public interface OnGetCloudDataListener
	{
		// all cloud page use this interface

		/**
		 * @param taskType   event type that launch service of getting synchronous
		 * @param listData   synch data list.
		 * @param resultType result code
		 */
		public void onGetCloudData(CloudManagement.TaskType taskType, List<?> listData, CloudManagement.CloudResultType resultType);
	}

	/**
	 * Resizes the window for the keyboard and keeps the keyboard hidden when the page opens.
	 */
	protected final static int SOFT_INPUT_ADJUST_RESIZE_HIDDEN =
			(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	protected final static int SOFT_INPUT_ADJUST_PAN =
			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	/**
	 * Defaults to pan; a subclass must change it before onActivityCreated, where it is applied to
	 * the window.
	 */
	protected int mSoftInputState = SOFT_INPUT_ADJUST_PAN;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_dict_page_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(mSoftInputState);
	}

	public int getSoftInputState()
	{
		return mSoftInputState;
	}

	@Override
	public void onClick(View v)
	{
	}
}
