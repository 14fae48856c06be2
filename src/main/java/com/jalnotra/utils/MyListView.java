/*
 * Extends ListView with a footer row that shows load-more status and an optional button that
 * scrolls back to the top. Every constructor runs init, which inflates and adds the footer, makes
 * a footer tap call loadMore(true), and installs one internal scroll listener on the base class.
 * setOnScrollListener only stores an outside listener, and the internal listener calls it before
 * doing its own work. On each scroll the internal listener fades the top button in or out by the
 * last visible position and calls loadMore(false) near the end of the list. The footer setters let
 * callers switch between progress and complete icons and set the status text.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotra.dao.LoadmoreInterface;
import com.jalnotra.yzlm888.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MyListView extends ListView {

	private View footView;
	private ImageView complete;
	private TextView footText;
	private AVLoadingIndicatorView progress;
	private Button clickTop;
    /**
     * Load-more target; while it is null, neither scrolling nor footer taps start a load.
     */
    private LoadmoreInterface l;
	/**
	 * Outside scroll listener, called on every event before the internal scroll logic runs.
	 */
	private AbsListView.OnScrollListener listener = null;

	public MyListView(Context context) {
		super(context);
		init();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		footView = LayoutInflater.from(getContext()).inflate(R.layout.footer_listview_complete, null);
		// The footer is added here, so it is always the last row and is counted in totalItemCount.
		addFooterView(footView);
		progress = (AVLoadingIndicatorView) footView.findViewById(R.id.footer_listview_progress);
		complete = (ImageView)footView.findViewById(R.id.footer_listview_complete);
		footText = (TextView)footView.findViewById(R.id.footer_listview_status);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(l!=null){
					// true marks a load started by tapping the footer, unlike the false passed
					// from scrolling.
					l.loadMore(true);
				}
			}
		});
		
		// the internal listener goes to the base class; external listeners are forwarded from it
		super.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listener != null) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (listener != null) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				int lastItemid = MyListView.this.getLastVisiblePosition();
				if(clickTop!=null){
					// The button shows once row 15 or later is the last visible row and hides
					// again above it. The visibility checks stop the fade from restarting on every
					// scroll event.
					if (lastItemid >= 15) {
						if(clickTop.getVisibility()==View.GONE){
							setVisibileAnimation();
						}
					} else if (clickTop.getVisibility() == View.VISIBLE) {
						setGoneAnimation();
					}
				}
				// Example: with totalItemCount 30, a lastItemid of 19 gives 20 >= 20, so a load is
				// requested. onScroll fires repeatedly while in that range, so loadMore(false) can
				// arrive many times and must tolerate repeats.
				if ((lastItemid + 1) >= (totalItemCount-5) || ((lastItemid + 1 )>= (totalItemCount - 10))) {
					// A zero count, as before any adapter is set, never requests a load.
					if (totalItemCount > 0) {
						if(l!=null){
							l.loadMore(false);
						}
					}
				}
			}
		});
	}
	
    public void setLoadmoreListener(LoadmoreInterface l){
    	this.l=l;
    }
    
    public void setClickTopButton(Button btn){
    	this.clickTop = btn;
    	// Replaces any click listener already on the button; a tap scrolls smoothly back to row 0.
    	clickTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyListView.this.smoothScrollToPositionFromTop(0, 0);
			}
		});
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) { 
    	listener =  l; 
    }

    //选项置顶移动 Animation
	private void setVisibileAnimation() {
		if(clickTop.getVisibility()==View.GONE){
			clickTop.setVisibility(View.VISIBLE);
			// Fades from 30% to full opacity over 300 ms after the button becomes visible.
			AlphaAnimation aa = new AlphaAnimation(0.3f, 1f);
			aa.setDuration(300);
			clickTop.startAnimation(aa);
		}
	}
	
	private void setGoneAnimation() {
		if(clickTop.getVisibility()==View.VISIBLE){
			clickTop.setVisibility(View.GONE);
			// The button is set to GONE at once, and the fade plays on it as it leaves.
			AlphaAnimation aa = new AlphaAnimation(1f, 0.3f);
			aa.setDuration(300);
			clickTop.startAnimation(aa);
		}
	}
	
	public void setFootText(String str){
		footText.setText(str);
	}
	
	public void setFootViewClickable(boolean args){
		footView.setClickable(args);
	}
	
	public void setFootViewVisibility(int visibility){
		footView.setVisibility(visibility);
	}
	
	public int getFootViewVisibility(){
		return footView.getVisibility();
	}
	
	public void setCompleteVisibility(int visibility){
		complete.setVisibility(visibility);
	}
	
	public int getCompleteVisibility(){
		return complete.getVisibility();
	}
	
	public void setProgressVisibility(int visibility){
		progress.setVisibility(visibility);
	}
	
	public int getProgressVisibility(){
		return progress.getVisibility();
	}
	
	/**
	 * Shows the spinner and hides the check icon; setLoadCompleteIcon does the reverse.
	 */
	public void setLoadingIcon(){
		if(progress.getVisibility() == View.GONE){
			progress.setVisibility(View.VISIBLE);
		}
		if(complete.getVisibility() == View.VISIBLE){
			complete.setVisibility(View.GONE);
		}
	}
	
	public void setLoadCompleteIcon(){
		if(progress.getVisibility() == View.VISIBLE){
			progress.setVisibility(View.GONE);
		}
		if(complete.getVisibility() == View.GONE){
			complete.setVisibility(View.VISIBLE);
		}
	}
	
}
