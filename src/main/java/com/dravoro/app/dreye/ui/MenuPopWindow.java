/*
 * Drop-down popup that lists menu strings, each with an icon, in a ListView. The constructor
 * inflates the layout and sizes the popup from the screen width and the measured width of the
 * second string. It also makes the popup focusable and lets a touch outside dismiss it. Callers
 * attach an item click listener, may dim the activity behind it, and toggle it with
 * showPopupWindow.
 */
package com.dravoro.app.dreye.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;

import java.util.List;

/**
 * PopupWindow components
 *
 */
public class MenuPopWindow extends PopupWindow {

    private View conentView;
    private ListView lvContent;
    private Context mContext;

    public MenuPopWindow(final Activity context, List<String> list) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.menu_pop_window, null);
        lvContent = (ListView) conentView.findViewById(R.id.lv_toptitle_menu);
        lvContent.setAdapter(new MyAdapter(context,list));
        int width= context.getWindowManager().getDefaultDisplay().getWidth();
        int adjustWidth=context.getResources().getDisplayMetrics().widthPixels;

        // Only the string at index 1 is measured, so the list needs at least two entries.
        int longWidth=getStringWidth(context,list.get(1));
        setContentView(conentView);
        // set width,height of popupwindow
        int middleWidth=width/3;
        // With a 1080-pixel screen a third is 360, so a measured string wider than 360 gives a
        // 540-pixel popup and any other gives 440.
        if(longWidth>middleWidth){
            setWidth(width/2);
        }else{
            setWidth(middleWidth+80);
        }

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);

        // update
        update();
        mContext = context;
    }

    private int getStringWidth(Activity activity, String str){
        TextPaint pFont=new TextPaint();
        // Measures at 20 scaled pixels, so with a scaledDensity of 3 the text size is 60 pixels.
        pFont.setTextSize(20 * activity.getResources().getDisplayMetrics().scaledDensity);
        return (int)pFont.measureText(str);
    }

    /**
     * Item click
     */
    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        lvContent.setOnItemClickListener(listener);
    }

    /**
     * Dismiss
     */
    public void dismissPop() {
        dismiss();
    }

    /**
     * The background become semi-transparent
     */
    public void setBackgroundAlpha(float alph, Context activity) {
        // The context must be an Activity, because the alpha and the dim-behind flag apply to its
        // whole window.
        Activity mcontext = (Activity) activity;
        WindowManager.LayoutParams lp = mcontext.getWindow().getAttributes();
        lp.alpha = alph;
        mcontext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mcontext.getWindow().setAttributes(lp);
    }

    /**
     * pop appear
     */
    public void showPopupWindow(View parent) {

        // Acts as a toggle: a call while the popup is showing dismisses it instead.
        if (!this.isShowing()) {
            // Popup windows to show
            this.showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

    class MyAdapter extends BaseAdapter{
        private List<String> list;
        private LayoutInflater inflater;
        /**
         * Icons are picked by position, so entry n of the list gets the nth drawable, and the list
         * pairs with these four icons in this order.
         */
        int[] resImags = {R.drawable.icon_edit,
            R.drawable.icon_export, R.drawable.icon_syn, R.drawable.icon_login};

        public MyAdapter(Context context, List<String> list){
            inflater=LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list==null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call, without reusing the recycled view.
            view = inflater.inflate(R.layout.menu_pop_window_item, null);
            ImageView imageView =(ImageView) view.findViewById(R.id.menu_item_icon);
            TextView textView=(TextView) view.findViewById(R.id.menu_item_text);
            imageView.setImageResource(resImags[position]);
            textView.setText(list.get(position));
            return view;
        }
    }
}
