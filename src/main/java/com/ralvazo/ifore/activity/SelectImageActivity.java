/*
 * Hosts the image picker in one of two modes chosen by the KEY_METHOD extra: a folder browser for
 * selecting, or a preview of given paths. Both modes seed selectPaths from KEY_IMAGE_PATHS, and
 * the fragments reach that list through the SelectImageCallBack methods. comfirm returns the list
 * as the result, cancel discards it and goes back, and checkMax caps additions at KEY_MAX_COUNT.
 */
package com.ralvazo.ifore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.fragment.ImageFolderFragment;
import com.ralvazo.ifore.fragment.PreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectImageActivity extends BaseActivity implements
		ImageFolderFragment.SelectImageCallBack {

	public static final String KEY_IMAGE_PATHS = "paths";
	public static final String KEY_IAMGE = "image";
	public static final String KEY_MAX_COUNT = "maxcount";
	public static final String KEY_METHOD = "method";

	public static final int METHOD_SELECT = 0; // 选择
	public static final int METHOD_SHOW = 1; // 查看

	/**
	 * Default cap, used when the caller sends no KEY_MAX_COUNT.
	 */
	public static final int MAX_SELECT_COUNT = 8;

	private ArrayList<String> selectPaths = new ArrayList<String>();
	private int mCountMax = MAX_SELECT_COUNT;
	private int mMethod;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_select_iamge;
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		mCountMax = intent.getIntExtra(KEY_MAX_COUNT, MAX_SELECT_COUNT);
		mMethod = intent.getIntExtra(KEY_METHOD, METHOD_SELECT);
		// Any other method value adds no fragment, leaving the content area empty.
		if(mMethod == METHOD_SELECT){
			initSelect();
		}else if(METHOD_SHOW == mMethod){
			initPre();
		}
	}
	
	@Override
	protected void loadLocalData() {
		
	}

	/** 选择图片页面配置 */
	private void initSelect() {
		List<String> paths = getIntent().getStringArrayListExtra(KEY_IMAGE_PATHS);
		if(paths != null){
			selectPaths.addAll(paths);
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.content, ImageFolderFragment.createFragment());
		transaction.commit();
	}

	/** 预览页面配置 */
	private void initPre() {
		List<String> pths = getIntent().getStringArrayListExtra(KEY_IMAGE_PATHS);
		String path = getIntent().getStringExtra(KEY_IAMGE);
		if(pths != null){
			selectPaths.addAll(pths);
		}
		PreviewFragment fragment = PreviewFragment.createFragment(selectPaths, path);
		// Adds the type flag to whatever arguments createFragment set instead of replacing them.
		Bundle args = fragment.getArguments();
		if(args == null){
			args = new Bundle();
		}
		args.putCharSequence("type", "preview");
		fragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.content, fragment);
		transaction.commit();
	}

	@Override
	public void comfirm() {
		Intent data = new Intent();
		// An empty selection still returns RESULT_OK but without the paths extra, so callers must
		// handle its absence.
		if (!selectPaths.isEmpty()) {
			data.putStringArrayListExtra(KEY_IMAGE_PATHS, selectPaths);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void cancel() {
		// Clearing first means the selection is dropped before leaving.
		selectPaths.clear();
		onBackPressed();
	}

	@Override
	public List<String> getSelectImageList() {
		// Returns the list itself rather than a copy, so changes made through it alter what
		// comfirm returns.
		return selectPaths;
	}

	@Override
	public void openFragment(Fragment me, Fragment fragment) {
		// Hides the current fragment and adds the new one on the back stack, so Back pops it and
		// shows the hidden one again.
		getSupportFragmentManager()
				.beginTransaction()
				.addToBackStack(me.getClass().getSimpleName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.hide(me).add(R.id.content, fragment).commit();
	}

	@Override
	public boolean checkMax() {
		// With the default cap of 8, the check fails once 8 paths are held and shows the message.
		if (selectPaths.size() >= mCountMax) {
			showMessage(getString(R.string.txt_selectimage_max_count));
			return false;
		}
		return true;
	}

}
