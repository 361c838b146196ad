/*
 * Base for content fragments that report button presses to a host through mOnBtnClick, typed by
 * each subclass's button enum.
 */
package com.dravoro.app.dreye.ui;

public abstract class FragmentContentBase<BtnItem> extends FragmentBase
{
	protected OnBtnClickListener<BtnItem> mOnBtnClick = null;

	public void setOnBtnClick(OnBtnClickListener<BtnItem> listener)
	{
		mOnBtnClick = listener;
	}


	public interface OnBtnClickListener<Item>
	{
		public boolean onBtnClick(Item item);
	}

}
