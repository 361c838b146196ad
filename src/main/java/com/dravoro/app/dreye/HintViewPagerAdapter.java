/*
 * Pages through a fixed list of prebuilt views. Each page's key object is the view itself: it is
 * added to the container when created and removed when destroyed, so isViewFromObject compares by
 * identity.
 */
package com.dravoro.app.dreye;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class HintViewPagerAdapter extends PagerAdapter{
    private List<View> list;
    public HintViewPagerAdapter(List<View> list){
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }
    public Object instantiateItem(ViewGroup view,int position){
        view.addView(list.get(position));
        return list.get(position);
    }
    public void destroyItem(ViewGroup view,int position,Object object){
        view.removeView((View)object);
    }
}
