/*
 * Button that swaps its background image between up, down and disabled states and lets clicks
 * through only when it is enabled. Each state's image can come from a resource id, where -1 means
 * unset, or from a Drawable. On touch and in setDisable, a set resource id takes priority over the
 * Drawable. The touch listener installed in initial shows the down image on press and the up image
 * on release. The click wrapper forwards to the listener given by setOnClickListenerSpecially only
 * while the button is not disabled.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * A utility class to show buttons.
 *
 */
public class UDDButton extends Button {
    
    /**
     * -1 marks an unset resource id, and every check compares against it.
     */
    private int  mUpIconId = -1;
    private int  mDnIconId = -1;
    private int mDisIconId = -1;
    
    private Drawable mUpDrawable = null;
    private Drawable mDnDrawable = null;
    private Drawable mDisDrawable = null;
    
    /**
     * Shared flag read by the setters, setDisable and both listeners.
     */
    private boolean mIsDisable = false;
    
    /**
     * The real click target, called only through the wrapper set in initial.
     */
    private View.OnClickListener mClickListener;
    
    public UDDButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initial(context);
    }

    public UDDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initial(context);
    }

    public UDDButton(Context context) {
        super(context);
        this.initial(context);
    }
    
    /**
     * The image is applied at once only when the button is enabled; while disabled it is just
     * stored for setDisable(false).
     */
    public void setUpIconId(int drawableId) {
        this.mUpIconId = drawableId;
        if (!this.mIsDisable && drawableId != -1) {
            this.setBackgroundResource(this.mUpIconId);
        }
    }
    
    /**
     * Only stored, because the down image appears just while the button is pressed, through the
     * touch listener.
     */
    public void setDownIconId(int drawableId) {
        this.mDnIconId = drawableId;
    }
    
    public void setDisableIconId(int drawableId) {
        this.mDisIconId = drawableId;
        if (this.mIsDisable && drawableId != -1) {
            this.setBackgroundResource(this.mDisIconId);
        }
    }
    
    /**
     * Disabling tries the disabled resource id, then the disabled Drawable, and otherwise sets the
     * current background to alpha 150 of 255. Enabling first resets alpha to 255, which undoes
     * that fallback, then restores the up id or Drawable. If neither is set, the current
     * background stays.
     */
    public void setDisable(boolean disable) {
        this.mIsDisable = disable;
        if (disable) {
            if (this.mDisIconId != -1) {
                // ready to show disable icon when disable
                this.setBackgroundResource(this.mDisIconId);
            } else if (this.mDisDrawable != null) {
                this.setBackgroundDrawable(this.mDisDrawable);
            } else {
                // ready to show alpha view when disable
                this.getBackground().mutate().setAlpha(150);
            }
        } else {
            this.getBackground().mutate().setAlpha(255);
            if (this.mUpIconId != -1) {
                this.setBackgroundResource(this.mUpIconId);
            } else if (this.mUpDrawable != null) {
                this.setBackgroundDrawable(this.mUpDrawable);
            }
        }
    }
    
    public boolean getDisable() {
        return this.mIsDisable;
    }
    
    /**
     * Use this rather than setOnClickListener, since that call would replace the wrapper from
     * initial and drop the disabled check.
     */
    public void setOnClickListenerSpecially(
            android.view.View.OnClickListener listener) {
        
        this.mClickListener = listener;
    }
    
    private void initial(Context context) {

        // Not focusable, with text size 20 in the default scaled-pixel unit.
        this.setFocusable(false);
        this.setTextSize(20);
        this.setOnTouchListener(new View.OnTouchListener() {
            
            /* (non-Javadoc)
             * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // Only ACTION_DOWN and ACTION_UP change the image; other actions leave it as it
                // is.
                int eventId = event.getAction();
                
                switch (eventId) {
                case MotionEvent.ACTION_DOWN:
                    if (!mIsDisable && mDnIconId != -1) {
                        v.setBackgroundResource(mDnIconId);
                    } else if(!mIsDisable && mDnDrawable != null) {
                        v.setBackgroundDrawable(mDnDrawable);
                    }
                    break;
                    
                case MotionEvent.ACTION_UP:
                    if (!mIsDisable && mUpIconId != -1) {
                        v.setBackgroundResource(mUpIconId);
                    } else {
                        if (!mIsDisable && mUpDrawable != null) {
                            v.setBackgroundDrawable(mUpDrawable);
                        }
                    }
                    break;
                }
                
                // Returning false leaves the event to Button's own handling, which is what raises
                // onClick.
                return false;
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                // Clicks while disabled, or when no listener has been set, are dropped.
                if (!mIsDisable && mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
    }
    
    public Drawable getUpDrawable() {
        return mUpDrawable;
    }

    public void setUpDrawable(Drawable upDrawable) {
        this.mUpDrawable = upDrawable;
        // Shown at once if the button is enabled, even when an up resource id is also set. Later
        // touches and setDisable(false) prefer that id.
        if (!mIsDisable && upDrawable != null) {
            this.setBackgroundDrawable(upDrawable);
        }
    }

    public Drawable getDnDrawable() {
        return mDnDrawable;
    }

    /**
     * Only stored, and used on press when no down resource id is set.
     */
    public void setDnDrawable(Drawable dnDrawable) {
        this.mDnDrawable = dnDrawable;
        
    }

    public Drawable getDisDrawable() {
        return mDisDrawable;
    }

    public void setDisDrawable(Drawable disDrawable) {
        this.mDisDrawable = disDrawable;
        // Applied at once only while the button is disabled.
        if (this.mIsDisable && disDrawable != null) {
            this.setBackgroundDrawable(disDrawable);
        }
    }
    
}
