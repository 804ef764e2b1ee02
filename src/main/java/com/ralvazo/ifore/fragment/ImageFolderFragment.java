/*
 * Lists the device's folders that hold JPEG or PNG images and lets the user pick one.
 * loadSCImageData queries MediaStore on a new thread, newest modified first, and groups each image
 * path under its parent directory, so folders keep the order of their newest image. It then sends
 * message 1 to mHandler, and updateAdapter installs a fresh ImageFolderAdapter over the shared
 * mImageFolders list. A tapped folder becomes an ImageListFragment and is handed to the host
 * through SelectImageCallBack, which also serves ImageListFragment for selection state, the limit
 * check, and confirm or cancel.
 */
package com.ralvazo.ifore.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolderFragment extends Fragment {

    /**
     * Null when the host activity does not implement SelectImageCallBack; folder taps then do
     * nothing.
     */
    private SelectImageCallBack mCallback;
    private ListView mListView;

    /**
     * Filled by the scanning thread and read by the adapter. Each entry is created together with
     * its first image, so no folder is empty.
     */
    private List<ImageFolder> mImageFolders = new ArrayList<>();

    public static ImageFolderFragment createFragment() {
        ImageFolderFragment ret = new ImageFolderFragment();
        return ret;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectImageCallBack) {
            mCallback = (SelectImageCallBack) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_folder, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mListView = (ListView) view.findViewById(R.id.lv_folder);
        View cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole hosting activity, not just this screen.
                getActivity().finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageFolderAdapter adapter = (ImageFolderAdapter) parent.getAdapter();
                ImageFolder folder = adapter.getItem(position);
                //通知切换fragment
                if (mCallback != null) {
                    ImageListFragment fragment = ImageListFragment.createFragment(folder);
                    // The host decides how to show the image grid; this fragment is passed as the
                    // source.
                    mCallback.openFragment(ImageFolderFragment.this, fragment);
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scan starts here, once the activity exists, because the thread reads getActivity()
        // for its ContentResolver.
        loadSCImageData();
    }

    /**
     * 扫描内存卡中的jpeg和png图片，并更新到当前界面
     */
    public void loadSCImageData() {
        new Thread() {
            public void run() {
                //获得存放图片的路径
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                ContentResolver contentResolver = getActivity().getContentResolver();
                //筛选出png和jpeg格式的文件
                Cursor c = contentResolver.query(uri, new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? OR "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        // 按照修改时间倒序排列
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                // Cleared before refilling so a rescan does not duplicate folders.
                mImageFolders.clear();

                while (c.moveToNext()) {
                    // 获取图片的路径
                    String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

                    //获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    // Paths without a parent directory are skipped.
                    if (parentFile != null) {
                        String key = parentFile.getAbsolutePath();
                        // Folders are keyed by absolute parent path. For example, two images in
                        // one directory reach the same ImageFolder, and the second is appended
                        // after the first, which keeps the date-descending order.
                        ImageFolder imgFolder = getImageFolder(key);
                        if (imgFolder == null) {
                            imgFolder = new ImageFolder(key);
                            mImageFolders.add(imgFolder);
                        }

                        //添加到图片文件夹下面的图片集合中
                        imgFolder.addImage(path);
                    }
                }
                c.close();
                // 通知Handler扫描图片完成
                mHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Linear search by folder name that returns the first match, or null. The scan calls it once
     * per image.
     */
    public ImageFolder getImageFolder(String key) {
        ImageFolder folder = null;
        for (ImageFolder imf : mImageFolders) {
            if (imf.getName().equals(key)) {
                folder = imf;
                break;
            }
        }
        return folder;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateAdapter();
            }
        }
    };

    public void updateAdapter() {
        // A new adapter is set each time instead of notifying the old one. The tap listener reads
        // the adapter from its parent, so it works with whichever adapter is current.
        ImageFolderAdapter adapter = new ImageFolderAdapter();
        mListView.setAdapter(adapter);
    }

    class ImageFolderAdapter extends BaseAdapter {

        public ImageFolderAdapter() {
        }

        @Override
        public int getCount() {
            return mImageFolders.size();
        }

        @Override
        public ImageFolder getItem(int position) {
            // Positions past the end return null rather than throwing.
            return position < mImageFolders.size() ? mImageFolders.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_image_folder, null);
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon_folder);
            TextView tv = (TextView) convertView.findViewById(R.id.info_folder);

            ImageFolder item = getItem(position);

            // Uses the folder's first path as its icon, which is its most recently modified image
            // because the query sorts descending. get(0) works because no folder is empty.
            ImageLoaderUtils.load("file://" + item.getImages().get(0), icon, false);
            // Shows the image count followed by a fixed suffix.
            tv.setText(item.getImages().size() + "个文件");
            return convertView;
        }
    }

    /**
     * 某个文件夹下面的所有图片
     */
    public static class ImageFolder {
        /**
         * Absolute path of the directory, also used as the lookup key.
         */
        String name;
        /**
         * Image paths in the order the scan found them.
         */
        List<String> images;

        public ImageFolder(String name) {
            this.name = name;
            this.images = new ArrayList<>();
        }

        public void addImage(String imagePath) {
            images.add(imagePath);
        }

        public String getName() {
            return name;
        }

        public List<String> getImages() {
            return images;
        }
    }

    /**
     * Implemented by the host activity. The two picker fragments use it to swap screens, share the
     * selected-path list, check the selection limit and end the selection.
     */
    public interface SelectImageCallBack {

        void openFragment(Fragment src, Fragment target);

        /**
         * ImageListFragment adds paths to, and removes paths from, the list this returns.
         */
        List<String> getSelectImageList();

        /**
         * Checked before a path is added; the path is added only when this returns true.
         */
        boolean checkMax();

        void comfirm();

        void cancel();
    }
}
