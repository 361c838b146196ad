/*
 * Builds a white, non-focusable outer layout holding a padded, drawable-backed inner layout around
 * an EditText, and lets callers flank it with icon views. insertViews lays right icons leftward
 * from the parent's right edge and left icons rightward from its left edge. It then re-adds the
 * inner layout between the innermost icon on each side. The outer layout drops all touches while
 * the window factory's first view has mark state 2.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngPropertyBean;

/**
 * 只读的空输入框布局,两侧可插入图标!
 * */
public class EmptyEditor {
	
	private View rootView;
	private RelativeLayout mEditorLayout;
	private RelativeLayout mEditorDropLayout;
	
	private EditText mEditor;
	
	private LayoutParams mParamsEditor;
	private LayoutParams mParamsDrop;
	/**
	 * Outer container; when the mark state is 2, dispatchTouchEvent returns false, so the event
	 * never reaches the editor or the icons.
	 */
	private class EditorLayout extends RelativeLayout{

		public EditorLayout(Context context) {
			super(context);
		}

//		标记状态为2时拦截所有触摸事件!
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Requires the context to be an EngWindow whose view factory is an Arabic_ExpFactory;
			// otherwise these casts throw.
			boolean isMark = ((Arabic_ExpFactory)(((EngWindow)getContext()).getViewFactory())).getFirstView().getMarkState()==2;
			if(isMark)
			return false;
			else
			return super.dispatchTouchEvent(ev);
		}
		
	}
	
	public EmptyEditor(Context context){
		mEditor=new EditText(context);
		mEditor.setPadding(0, 15, 0, 8);
		mParamsEditor=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		mEditorDropLayout=new RelativeLayout(context);
		mEditorDropLayout.addView(mEditor,mParamsEditor);	
		mEditorDropLayout.setBackgroundResource(R.drawable.edit_text);
		mEditor.setBackgroundColor(Color.WHITE);
		
		EngPropertyBean property = EngPropertyBean.getInstance();
		int left = property.getInputEditPaddingL();
		int top = property.getInputEditPaddingT();
		int bottom = property.getInputEditPaddingB();
		int right = property.getInputEditPaddingR();
		// Padding is applied only when all four values are positive; a single zero leaves the
		// layout's current padding untouched.
		if(left>0&&top>0&&bottom>0&&right>0){
			mEditorDropLayout.setPadding(left,top ,right,bottom );
		}
		mParamsDrop=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		mEditorLayout=new EditorLayout(context);
		mParamsDrop.addRule(RelativeLayout.CENTER_VERTICAL);
		mEditorLayout.addView(mEditorDropLayout, mParamsDrop);
		mEditorLayout.setBackgroundColor(Color.WHITE);
		mEditorLayout.setFocusable(false);
		rootView=mEditorLayout;
		
	}
	
	public View getRootView(){
		return rootView;
	}
	
	public View getEditorLayout(){
		return mEditorDropLayout;
	}
	
	public EditText getEditor(){
	return mEditor;
	}
	
	/**
	 * 让参数中的View不具备得到焦点的能力!
	 * */
	private void initialFocus(View[] views){
		for(int i=0;i<views.length;i++){
			if(views[i]==null)
				break;
			views[i].setFocusable(false);
		}
	}
	
	/**
	 * 为相对布局添加数组元素!
	 * 请保证View数组的元素是连续的不能有空隙的存在!
	 * @return 返回最后一个元素的ID!
	 * */
	private int addView(View[] views,boolean rightToLeft){
		int startId=0;
		Rect rect=EmptyEditorFactory.getFactory().getButtonMargin();
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(rightToLeft){
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}else{
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		params.rightMargin=rect.right;
		params.leftMargin=rect.right;
		params.topMargin=rect.top;
		params.bottomMargin=rect.bottom;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Right icons get ids 1, 2, 3 and so on, left icons 21, 22 and so on; e.g. three right
		// views take 1 to 3 and two left views take 21 to 22, so the sides stay distinct while the
		// right side has under 20 views.
		if(rightToLeft)
			startId=1;
		else
		//为了保证id的唯一性
			startId=21;
		// views[0] must be non-null and the array non-empty; later entries stop at the first null.
		views[0].setId(startId);
		mEditorLayout.addView(views[0], params);
		
		for(int i=1;i<views.length;i++){
			if(views[i]==null)
				break;
			params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Each further icon is anchored to the previously placed one, so the row grows inward
			// from the parent edge.
			if(rightToLeft){
				params.addRule(RelativeLayout.LEFT_OF, startId);	
			}else{	
				params.addRule(RelativeLayout.RIGHT_OF, startId);
			}
			params.rightMargin=rect.right;
			params.leftMargin=rect.right;
			params.topMargin=rect.top;
			params.bottomMargin=rect.bottom;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			views[i].setId(++startId);
			mEditorLayout.addView(views[i], params);
		}
		return startId;
	}
	
	/**
	 * 向输入框加入左边,右边的图标!
	 * */
	public void insertViews(View[] left,View[] right){
		if(right==null&&left==null)
			return;
		// Removed first so it can be re-added with the new side rules once the icons exist.
		mEditorLayout.removeView(mEditorDropLayout);
		int startId_right=0;
		int startId_left=0;
		if(right!=null){
			startId_right=addView(right,true);
			initialFocus(right);
		}	
	
		if(left!=null){
			startId_left=addView(left,false);
			initialFocus(left);
		}
		
		// A side passed as null keeps its id at 0.
		mParamsDrop.addRule(RelativeLayout.RIGHT_OF, startId_left);
		mParamsDrop.addRule(RelativeLayout.LEFT_OF, startId_right);
		mEditorLayout.addView(mEditorDropLayout, mParamsDrop);
	}

	
	
	
}
