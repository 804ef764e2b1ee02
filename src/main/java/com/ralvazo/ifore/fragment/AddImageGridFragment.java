/*
 * Manages a four-column grid where the user picks up to a fixed number of local photos and at most
 * one video, and exposes the chosen paths through getSelectImages and getVideoPath. Tapping the
 * empty "add" cell opens a menu for camera, gallery and, unless hidden by the host, video
 * recording or local video choice. Each choice first checks runtime permissions; if any are
 * missing, waitPermissionOperation records the pending action so onRequestPermissionsResult can
 * resume it. Results come back through onActivityResult, which updates mSelectImages or mVideoPath
 * and refreshes ImageAdapter. The adapter puts the video cell first when mVideoPath is set, then
 * the images, then one add cell while room remains.
 */
package com.ralvazo.ifore.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.activity.SelectImageActivity;
import com.ralvazo.ifore.activity.VideoPreviewActivity;
import com.ralvazo.ifore.dialog.MenuItem;
import com.ralvazo.ifore.utils.CommonUtils;
import com.ralvazo.ifore.utils.ImageLoaderUtils;
import com.ralvazo.ifore.utils.Logger;
import com.ralvazo.ifore.utils.MediaUtils;
import com.ralvazo.ifore.view.CustomGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddImageGridFragment extends BaseFragment {

    /**
     * Value is in seconds, because openPaishipin passes it as MediaStore.EXTRA_DURATION_LIMIT.
     */
    private static final int VEDIO_DURATION = 20;  // 视频长度

    private GridView mGridView;
    private ImageAdapter mAdapter;
    /**
     * Output file of the pending camera capture. It is set before the camera starts so the
     * REQUEST_CODE_OPEN_CAMRA result can read its path, and it is saved in the instance state so
     * it survives recreation.
     */
    private Uri mUri;
    /**
     * Set only when the host context implements ImageViewGetter.
     */
    private ImageViewGetter mGetter;
    /**
     * Total grid cells allowed. The video, when present, uses one of them, so a video leaves one
     * fewer image slot.
     */
    private int mMaxCount;
    /**
     * Absolute file paths of chosen images in display order. The REQUEST_CODE_SHOW_IMAGE result
     * replaces the whole list.
     */
    private ArrayList<String> mSelectImages;
    /**
     * Cell size in pixels for 70 dp, e.g. 140 px at density 2.0.
     */
    private int mImageSize;
    /**
     * Cleared in onCreateView when FROM_WHICH_ACTIVITY equals 1, which cuts the menu to two items.
     */
    private boolean showVedioItem = true;
    /**
     * File path of the single selected video; empty or null means no video cell is shown.
     */
    private String mVideoPath;
    /**
     * Pending action while permissions are requested: 1 gallery images, 2 local video, 3 camera
     * photo, 4 video recording. It is never reset, so it keeps the last requested action.
     */
    private int waitPermissionOperation = 0;

    /**
     * Request codes that onActivityResult switches on to tell which launched activity is
     * answering.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1;
    public static final int REQUEST_CODE_OPEN_CAMRA = 2;
    public static final int REQUEST_CODE_SHOW_IMAGE = 3;
    public static final int REQUEST_CODE_SHOOTING_VIDEO = 4; // 拍摄视频
    public static final int REQUEST_CODE_CHOOSE_VIDEO = 5; // 选择视频
    public static final int REQUEST_CODE_VIDEO_PREVIEW = 6; // 视频预览

    /**
     * Used both as the argument key for the grid's cell limit and as the extra telling
     * SelectImageActivity how many images it may still return.
     */
    public static final String KEY_MAX_COUNT = "maxcount";
    /**
     * Argument read with getInt, so it defaults to 0 when absent, as it is with newInstance, and
     * the video items stay.
     */
    public static final String FROM_WHICH_ACTIVITY = "from_which_activity";

    /**
     * Stores maxCount in the arguments, so it is read back in onActivityCreated after recreation.
     */
    public static AddImageGridFragment newInstance(int maxCount) {
        AddImageGridFragment fragment = new AddImageGridFragment();
        Bundle outState = new Bundle();
        outState.putInt(KEY_MAX_COUNT, maxCount);
        fragment.setArguments(outState);
        return fragment;
    }

    public AddImageGridFragment() {
        mSelectImages = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mGetter null without failing.
        if(context instanceof ImageViewGetter) {
            mGetter = (ImageViewGetter) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Grid spacing is 4 dp converted to pixels, e.g. 8 px at density 2.0. The zero-colour
        // selector hides the default press highlight.
        mGridView = new CustomGridView(getActivity());
        mGridView.setNumColumns(4);
        mGridView.setHorizontalSpacing((int) (4 * getActivity().getResources().getDisplayMetrics().density));
        mGridView.setVerticalSpacing((int) (4 * getActivity().getResources().getDisplayMetrics().density));
        mGridView.setSelector(new ColorDrawable(0));
        mImageSize = (int) (70 * getActivity().getResources().getDisplayMetrics().density);

        // Hides the soft keyboard when a touch on the grid is released. Returning true consumes
        // the event, so cell taps depend on the click listeners that getView sets on each
        // ImageView.
        mGridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm.isActive()){
                            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return true;
            }
        });
        if(getArguments().getInt(FROM_WHICH_ACTIVITY) == 1){
            showVedioItem = false;
        }
        return mGridView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the camera target, the video path and the image list under the keys written in
        // onSaveInstanceState. A missing list falls back to an empty one, so the adapter never
        // sees null.
        if(savedInstanceState != null) {
            String path = savedInstanceState.getString("picture_path");
            if(!TextUtils.isEmpty(path)) {
                mUri = Uri.parse(path);
            }

            String videoPath = savedInstanceState.getString("video_path");
            if(!TextUtils.isEmpty(videoPath)) {
                this.mVideoPath = videoPath;
            }

            mSelectImages = savedInstanceState.getStringArrayList("select_paths");
            if(mSelectImages == null) {
                mSelectImages = new ArrayList<>();
            }
        }

        // Defaults to 8 cells when the argument is missing. The adapter is built only after the
        // restore above, so its first getCount already sees the restored state.
        mMaxCount = getArguments().getInt(KEY_MAX_COUNT, 8);
        mAdapter = new ImageAdapter();
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Builds the source menu and hands it to the delegate's skin popupMenu. Nothing is shown when
     * mFragmentDelegate is null.
     */
    private void showSelectTypeMenu() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }

        if(mFragmentDelegate != null) {
            // With video enabled there are four items: camera, gallery, record video and local
            // video. Otherwise only the first two slots exist and are filled.
            MenuItem[] items = new MenuItem[showVedioItem ? 4 : 2];
            items[0] = new MenuItem(getString(R.string.txt_camera), ContextCompat.getColor(getContext(), R.color.red_circle), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty list means nothing is left to request, so the camera opens at once.
                    // Otherwise exactly the listed permissions are requested, and action 3 resumes
                    // in onRequestPermissionsResult once all of them are granted.
                    ArrayList<String> ary = CommonUtils.checkPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    if (ary.isEmpty()) {
                        Logger.d("mylog", "openPaizhao");
                        openPaizhao();
                    } else {
                        Logger.d("mylog", "requestPermissions");
                        waitPermissionOperation = 3;
                        String[] str = new String[ary.size()];
                        ary.toArray(str);
                        requestPermissions(str, 4096);
                    }
                }
            });
            items[1] = new MenuItem("从相册选择", ContextCompat.getColor(getContext(), R.color.text_color_ios_popup_menu_button) ,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 1 resumes from onRequestPermissionsResult as soon as storage access
                    // is granted.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        waitPermissionOperation = 1;
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4096);
                    } else {
                        openImageSelector();
                    }
                }
            });
            if(showVedioItem) { // 视频item
                items[2] = new MenuItem(getString(R.string.txt_video), ContextCompat.getColor(getContext(), R.color.text_color_ios_popup_menu_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 拍摄视频
                        // An existing video is only replaced after the user confirms the dialog.
                        // Both branches then run the same storage, camera and microphone check,
                        // with action 4 as the pending one.
                        if (!TextUtils.isEmpty(mVideoPath)) { // 已有视频
                            mFragmentDelegate.getSkin().showConfirmDialog(getResources().getString(R.string.txt_replace_vedio),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ArrayList<String> ary = CommonUtils.checkPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                                                    , Manifest.permission.RECORD_AUDIO);
                                            if (ary.isEmpty()) {
                                                openPaishipin();
                                            } else {
                                                waitPermissionOperation = 4;
                                                String[] str = new String[ary.size()];
                                                ary.toArray(str);
                                                requestPermissions(str, 4096);
                                            }

                                        }
                                    });
                        } else {
                            ArrayList<String> ary = CommonUtils.checkPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO);
                            if (ary.isEmpty()) {
                                openPaishipin();
                            } else {
                                waitPermissionOperation = 4;
                                String[] str = new String[ary.size()];
                                ary.toArray(str);
                                requestPermissions(str, 4096);
                            }
                        }

                    }
                });
                items[3] = new MenuItem("从本地视频选择", ContextCompat.getColor(getContext(), R.color.text_color_ios_popup_menu_button), new View.OnClickListener() { // 从本地选择视频
                    @Override
                    public void onClick(View v) {
                        // Pending action 2 makes a storage grant open the video picker.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            waitPermissionOperation = 2;
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4096);
                        } else {
                            openVedioSelector();
                        }
                    }
                });
            }
            // All menu actions share request code 4096; onRequestPermissionsResult tells them
            // apart through waitPermissionOperation, not the code.
            mFragmentDelegate.getSkin().popupMenu("请选择方式", null, items);
        }
    }

    /**
     * Asks the capture app for a clip of at most 20 seconds and 70 * 1048576 = 73400320 bytes.
     * Quality value 1 asks for high quality.
     */
    private void openPaishipin(){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VEDIO_DURATION);    // 限制视频时长
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 70 * 1048576);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, REQUEST_CODE_SHOOTING_VIDEO);
    }

    /**
     * 打开相机
     */
    private void openPaizhao() {
        // Saves to a "cramera" folder under external storage. The millisecond timestamp gives each
        // shot its own file name, e.g. 1700000000000.jpg.
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/cramera");
        if (!dir.exists()) { // 自动建立目录
            dir.mkdirs();
        }
        File img = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file URI is kept in mUri before launch because the capture result is read from mUri,
        // not from the returned intent.
        mUri = Uri.fromFile(img);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, REQUEST_CODE_OPEN_CAMRA);
    }

    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    public List<String> getSelectImages() {
        return mSelectImages;
    }

    /**
     * Method 0 opens the selector for picking. The remaining quota subtracts existing images and,
     * when a video exists, one more cell, e.g. max 8 with 2 images and a video leaves 5.
     */
    private void openImageSelector(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectImageActivity.class);
        intent.putExtra("method", 0);
        if(!TextUtils.isEmpty(mVideoPath)) {
            intent.putExtra(KEY_MAX_COUNT, mMaxCount - mSelectImages.size() - 1);
        } else {
            intent.putExtra(KEY_MAX_COUNT, mMaxCount - mSelectImages.size());
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    private void openVedioSelector(){
        Intent intent_load_local = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The result comes back under REQUEST_CODE_CHOOSE_VIDEO, so the picked video becomes
        // mVideoPath.
        startActivityForResult(intent_load_local, REQUEST_CODE_CHOOSE_VIDEO);
    }

    /**
     * Only RESULT_OK is handled; cancelled or failed results leave all state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQUEST_CODE_OPEN_CAMRA:
                    // Takes the path from the mUri stored by openPaizhao, because this result
                    // reads no data from the returned intent.
                    mSelectImages.add(mUri.getPath());
                    mAdapter.notifyDataSetChanged();
                    break;

                case REQUEST_CODE_SELECT_IMAGE:
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    if(list != null) {
                        mSelectImages.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case REQUEST_CODE_SHOW_IMAGE:
                    // The image viewer returns the full, possibly edited list, which replaces the
                    // current one. A null list becomes empty.
                    mSelectImages = data.getStringArrayListExtra("paths");
                    if(mSelectImages == null) {
                        mSelectImages = new ArrayList<String>();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;

                case REQUEST_CODE_SHOOTING_VIDEO: // 拍摄到视频之后处理的逻辑
                    // The path returned by MediaUtils.getVideoThumbnail becomes mVideoPath. Files
                    // over 70,000,000 bytes show a warning and return early, skipping the refresh
                    // below.
                    Uri uriVedio = data.getData();
                    String path = MediaUtils.getVideoThumbnail(getActivity(), getActivity().getContentResolver(), uriVedio);
                    File filevideo = new File(path);
                    if(filevideo.length() > (70 * 1000 * 1000)) {
                        showMessage(getActivity().getString(R.string.txt_warning_file_too_large));
                        return;
                    }
                    mVideoPath = path;
                    break;

                case REQUEST_CODE_CHOOSE_VIDEO: // 选择本地视频处理
                    // Any exception while resolving the picked URI is printed and leaves
                    // mVideoPath unchanged. The same 70,000,000-byte limit applies.
                    try {
                        Uri uri = data.getData();
                        String filePath = MediaUtils.uriToFilePath(getActivity(), uri);
                        File filevedio = new File(filePath);
                        if(filevedio.length() > (70 * 1000 * 1000)) {
                            showMessage(getActivity().getString(R.string.txt_warning_file_too_large));
                            return;
                        }
                        mVideoPath = filePath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_VIDEO_PREVIEW://点击视频播放
                    // The preview screen returns the video path to keep. A null or empty value
                    // removes the video cell on the next refresh.
                    mVideoPath = data.getStringExtra("mVideoPath");
                    break;
            }

            // Runs after every handled request code except the early returns for oversized videos.
            mAdapter.notifyDataSetChanged();

        }
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * Writes the keys that onActivityCreated reads back. The video path is only stored when
     * non-empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mUri != null) {
            outState.putString("picture_path", mUri.toString());
        }

        if (!TextUtils.isEmpty(mVideoPath)) {
            outState.putString("video_path", mVideoPath);
        }

        outState.putStringArrayList("select_paths", mSelectImages);
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks each permission with its result. The first denial shows a message naming what the
        // pending action needs and stops, so the camera or recorder below never opens unless every
        // permission was granted.
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];

            int result = grantResults[i];
            Logger.d(TAG, "onRequestPermissionsResult==>" + p + "  " + result);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Gallery and local-video actions resume inside the loop as soon as storage is
                // granted; actions 3 and 4 wait until the loop finishes.
                if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, p)) {
                    if (1 == waitPermissionOperation) {
                        openImageSelector();
                    }else if (2 == waitPermissionOperation)  {
                        openVedioSelector();
                    }
                }
            } else {// 权限被拒绝
                if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, p)) {
                    if (3 == waitPermissionOperation) {
                        showMessage("拍照需要存储权限");
                    } else if (4 == waitPermissionOperation) {
                        showMessage("录像需要存储权限");
                    } else {
                        // Denied storage for actions 1 and 2 both fall to this gallery message.
                        showMessage("查看相册需要存储权限");
                    }
                } else if (TextUtils.equals(Manifest.permission.CAMERA, p)) {
                    if (3 == waitPermissionOperation) {
                        showMessage("拍照需要摄像机权限");
                    } else if (4 == waitPermissionOperation) {
                        showMessage("录像需要摄像机权限");
                    }
                } else if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, p)) {
                    showMessage("录像需要麦克风权限");
                }
                return;
            }
        }// for

        // Reached only when no permission in the result was denied.
        if (3 == waitPermissionOperation) {
            openPaizhao();
        } else if (4 == waitPermissionOperation) {
            openPaishipin();
        }

        Logger.d(TAG, "onRequestPermissionsResult");
    }

    class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ImageAdapter(){
            mInflater = LayoutInflater.from(getContext());
        }

        /**
         * Cells are the images, plus one for the video if present, plus one add cell, capped at
         * mMaxCount. E.g. max 8 with a video and 3 images gives 5; with a video and 7 images it
         * gives min(8, 9) = 8, so there is no add cell.
         */
        @Override
        public int getCount() {
            int len =  mSelectImages.size();
            if(!TextUtils.isEmpty(mVideoPath)) {
                return Math.min(mMaxCount, len + 2);
            } else {
                return Math.min(mMaxCount, len + 1);
            }
        }

        /**
         * With a video, position 0 is the video and image indices shift down by one. A position
         * past the images returns null, which marks the add cell. E.g. a video with 2 images:
         * position 3 maps to index 2, giving null.
         */
        @Override
        public String getItem(int position) {
            if(!TextUtils.isEmpty(mVideoPath)) {
                if (position == 0) {
                    return mVideoPath;
                } else {
                    --position;
                }
            }
            return position < mSelectImages.size() ? mSelectImages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells are recycled, so every branch resets the play icon's visibility and the click
         * listener for the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyHolder mHolder;
            if(convertView == null) {
                mHolder = new MyHolder();
                // Inflated without a parent, so the layout's root layout parameters are not
                // applied by the grid.
                convertView = mInflater.inflate(R.layout.item_add_image_grid_adapter, null);
                mHolder.mImgView = (ImageView) convertView.findViewById(R.id.item_imageView);
                mHolder.mIconPlay = (ImageView) convertView.findViewById(R.id.item_play_icon);
                convertView.setTag(mHolder);
            }
            else {
                mHolder = (MyHolder) convertView.getTag();
            }

            if(!TextUtils.isEmpty(mVideoPath)) { // 含有视频
                if (position == 0) { // 第一项是视频第一帧
                    // The video cell loads its image from the file path with the loading drawable
                    // as placeholder and shows the play icon. Tapping it opens
                    // VideoPreviewActivity, whose answer updates mVideoPath.
                    ImageLoaderUtils.load("file://" + mVideoPath, mHolder.mImgView, R.drawable.vedio_loading, R.drawable.vedio_loading, R.drawable.vedio_loading, false);
                    mHolder.mIconPlay.setVisibility(View.VISIBLE);
                    mHolder.mImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 播放视频
                            Intent intent = new Intent(getActivity(), VideoPreviewActivity.class);
                            intent.putExtra("mVideoPath", mVideoPath);
                            startActivityForResult(intent, REQUEST_CODE_VIDEO_PREVIEW);
                        }
                    });
                } else { // 其余项是图片

                    String url = getItem(position); // 图片路径
                    if (url == null) { // 未选择图片
                        // Cancelling first stops an earlier asynchronous load on this recycled
                        // view from overwriting the add-cell image.
                        ImageLoader.getInstance().cancelDisplayTask(mHolder.mImgView);
                        mHolder.mIconPlay.setVisibility(View.INVISIBLE);
                        mHolder.mImgView.setImageResource(R.drawable.zhiyuanzhexuqiupingtai_tianjiatupian);
                        mHolder.mImgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSelectTypeMenu();
                            }
                        });
                    } else {// 已有图片
                        // Tapping an image opens SelectImageActivity in method 1 with the full
                        // list and the tapped path. The returned list replaces mSelectImages under
                        // REQUEST_CODE_SHOW_IMAGE.
                        ImageLoaderUtils.loadLocal("file://" + url, mHolder.mImgView, true);
                        mHolder.mIconPlay.setVisibility(View.INVISIBLE);
                        mHolder.mImgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), SelectImageActivity.class);
                                intent.putExtra("method", 1);
                                intent.putStringArrayListExtra("paths", mSelectImages);
                                intent.putExtra(KEY_MAX_COUNT, mMaxCount - mSelectImages.size());
                                // 第一项是视频，图片下标需减一
                                intent.putExtra("image", mSelectImages.get(position - 1));
                                startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE);
                            }
                        });
                    }

                }
            } else { // 没有视频
                // Without a video, grid positions match list indices directly.
                String url = getItem(position); // 图片路径
                if(url == null) { // 未选择图片
                    ImageLoader.getInstance().cancelDisplayTask(mHolder.mImgView);
                    mHolder.mIconPlay.setVisibility(View.INVISIBLE);
                    mHolder.mImgView.setImageResource(R.drawable.zhiyuanzhexuqiupingtai_tianjiatupian);
                    mHolder.mImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectTypeMenu();
                        }
                    });
                } else {// 已有图片
                    // Same viewer launch as the video branch, but the tapped image is read at its
                    // own position with no offset.
                    ImageLoaderUtils.loadLocal("file://" + url, mHolder.mImgView, true);
                    mHolder.mIconPlay.setVisibility(View.INVISIBLE);
                    mHolder.mImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), SelectImageActivity.class);
                            intent.putExtra("method", 1);
                            intent.putStringArrayListExtra("paths", mSelectImages);
                            intent.putExtra(KEY_MAX_COUNT, mMaxCount - mSelectImages.size());
                            intent.putExtra("image", mSelectImages.get(position).toString());
                            startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE);
                        }
                    });
                }
            }

            return convertView;
        }//end getView()

        /**
         * Caches the two child views in the cell's tag so recycled cells skip the findViewById
         * lookups.
         */
        class MyHolder {
            ImageView mImgView;
            public ImageView mIconPlay;
        }
    }

    /**
     * Stored in onAttach when the host implements it. The callback receives the cell view, its
     * position and the image path.
     */
    public interface ImageViewGetter {
        View onGetImageView(View convertView, int position, String imagePath);
    }

}
