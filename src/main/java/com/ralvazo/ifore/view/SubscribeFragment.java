/*
 * Inflates the subscription layout, then looks up its grid view once the activity is created and
 * turns off over-scroll effects. initContentData resets mGridListData to an empty list and runs in
 * both onCreateView and onActivityCreated. initContentData2 and initContentData3 do the same
 * thing.
 */
package com.ralvazo.ifore.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.home.GridViewAdapter;

import java.util.ArrayList;

public class SubscribeFragment extends Fragment {
	
	private GridView mGridView;
	private ArrayList<Integer> mGridListData;
	private GridViewAdapter mGridViewAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		initContentData();
		
		return inflater.inflate(R.layout.fragment_subscribe, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Searches the hosting activity's view hierarchy rather than this fragment's own view.
		mGridView = (GridView) getActivity().findViewById(R.id.fragment_subscribe_gridView);
		initContentData();
		// OVER_SCROLL_NEVER disables the edge glow when the grid is scrolled past either end.
		mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	public void initContentData(){
		mGridListData = new ArrayList<Integer>();
	}
	
	public void initContentData2(){
		mGridListData = new ArrayList<Integer>();
	}
	
	public void initContentData3(){
		mGridListData = new ArrayList<Integer>();
	}

}
