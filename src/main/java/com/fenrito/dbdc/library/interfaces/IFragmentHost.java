/*
 * Declares what a fragment host offers (show or remove a fragment, set and read its title) and
 * nests an image picker fragment built on those calls. The picker fills a grid with a camera tile
 * followed by recent or per-folder images, or swaps the grid for a sorted folder list. The back
 * key moves from the grid to the folder list and then exits. Taps toggle items in a shared
 * selection list, capped by an intent extra. Results leave as activity results: the selected items
 * joined with commas, or one camera photo path.
 */
package com.fenrito.dbdc.library.interfaces;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.util.BitmapUtils;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.DistillStrategy;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.android.platform.util.StringUtils;
import com.fenrito.android.platform.util.ViewUtils;
import com.fenrito.android.platform.view.UniversalAdapter;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.entity.ImageItem;
import com.fenrito.dbdc.library.entity.ImageSet;
import com.fenrito.dbdc.library.fragmengt.FragmentAction;
import com.fenrito.dbdc.library.fragmengt.PicFragment;
import com.fenrito.dbdc.library.utils.AlbumHelper;
import com.fenrito.dbdc.library.utils.SystemFunctionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 拥有activity特征，也能够在一些场合与activity无差别处理的的宿主组件，<br>
 * 如果需要底层Fragment有能处理宿主Fragment的需要，则宿主需要实现该接口，<br>
 * 这样底层Fragment能处理好关键Fragment流程，而且能确保底层Fragment可以<br>
 * 同时兼容Activity和其他具有Activity能力的组件中，<br>
 */
public interface IFragmentHost {

    /**
     * 宿主展示新的界面片段
     */
    void addFragment(Fragment newFragment);

    /**
     * 宿主移除指定的片段
     */
    void removeFragment(Fragment removedFragment);

    /**
     * 设置宿主的标题处理
     * @param title    标题内容
     */
    void setTitle(String title);

    /**
     * 获取宿主当前的标题
     */
    CharSequence getHostTitle();

    /**
     * 相册图片浏览与选择的Fragment
     */
    @FragmentAction(action = "boanda.mobile.dboa.action.IMAGE_BROWSER")
    static class ImageBrowserFragment extends PicFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IOnResultable {
        // 接收且不仅限于接收 相册本身一些需要的参数
        /**
         * 最大默认需要支持选择9张图片
         */
        public final int TOTAL_IMAGE_NUM = 9;
        /**
         * 如果使用相机拍照，不知道拍照后退出时候回调是什么时候调用，所以保存文件名，只有当回调调用的时候才有可能是使用相机保存了，然后才能够处理
         * TODO 这里会不会有问题，如果回调一直不被调用，则意味着不会加到系统中
         */
        private String cameraPictureName = null;
        /**
         * 所有照相以后的文件，是否都是统一在一个地方保存还是有其他文件默认的保存地址， 因为对于没有SDK的手机无法找到地址，所以只能是自己决定保存在哪里，
         * 在哪里准备好照相后要保存的图片地址
         */
        private String evidenceSaveDir;

        /**
         * Inflated root view. exchangeAdapterViewVisibility also looks up the operation bar
         * through it, so it must be set before any load runs.
         */
        private View mRootView;
        /**
         * Image grid. Whether it is shown decides what the back key does in pressBackKey.
         */
        private GridView mPictureGridView;
        // 相册列表
        private ListView mAlbumFolderList;
        // 预览和选择完成
        private TextView btnPreviewImage, btnPickComplete;

        /**
         * Created in onCreateView just before the delayed first load. Every image and folder query
         * goes through it.
         */
        private AlbumHelper mAlbumAccessor;
        // 在合适的地方需要加入到预览窗口，所以需要保存配置地图片
        private ImageBrowerAdapter mBrowserAdapter = null;

        /**
         * Request code for the preview screen. An OK result for it finishes the picker with the
         * current selection.
         */
        private static final int REQUEST_PREVIEW_IMAGE = 1002;
        /**
         * 保存 当前用户在相册窗口可以选择的图片，当用户从一个相册窗口进入到另外一个相册窗口，也要保存当前的配置
         * TODO 这里是否应该加上唯一约束
         */
        private List<ImageItem> mSelectedPictures = new ArrayList<ImageItem>();
        /** 保存当前所有相册目录 */
        List<ImageSet> mAlbumFolders = null;
        /** 相册窗口(目录)适配器 */
        AlbumFolderListAdapter mAlbumAdapter = null;
        /** 当前的菜单 */
        Menu mMenu = null;

        /** 必须以activity的的名义启动的相机  */
        public static final int REQUEST_GET_IMAGE = 1001;



        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Needs the host from getFragmentHost to be attached already at onCreate.
            getFragmentHost().setTitle("相册");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without attaching; the framework attaches the returned root to the
            // container.
            mRootView = inflater.inflate(R.layout.activity_image_brower_layout, container, false);
            // initView must run before any loading, because loadPictures and
            // exchangeAdapterViewVisibility use the views it looks up.
            initView();
            // 提前注册对Fragment结果回调的处理
            if (getActivity() instanceof IOnResultHolder) {
                ((IOnResultHolder) getActivity()).registerResponseor(this);
            }
            this.mAlbumAccessor = new AlbumHelper(getActivity(), true);
            // The first load passes a null id and name, so it shows recent images. It is posted
            // 100 ms later on a Handler of the calling thread, after mAlbumAccessor is assigned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPictures(null, null);
                }
            }, 100);
            return mRootView;
        }

        /**
         * 获取相机目录
         * @return
         */
        public String getPicturePath() {
            // Builds the camera folder path under external storage. It prefers DCIM/Camera/ and
            // falls back to DCIM/ when that folder is missing or not a directory; both results end
            // with a slash.
            String dst = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dcim = dst + "/DCIM/Camera/";
            File src = new File(dcim);
            if (src == null || !src.exists() || !src.isDirectory()) {
                dcim = dst + "/DCIM/";
            }
            return dcim;
        }

        @Override
        public boolean onBackPress() {
            // Back is routed through pressBackKey. From the grid it shows the folders; from the
            // folders it cancels and finishes, and it always returns true.
            pressBackKey();
            return true;
        }

        /**
         * 初始化各个组件
         */
        public void initView() {
            /*
             * 设置拍照图片的保存目录
             */
            this.evidenceSaveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Boanda/evidence/";

            // 在这里做一些初始化工作 需要设置一些取图片的参数
            mPictureGridView = (GridView) mRootView.findViewById(R.id.image_grid);
            // Large tablets get five grid columns; otherwise the layout's own column setting
            // stands.
            if (DimensionUtils.isLargeTablet(getActivity())) {
                mPictureGridView.setNumColumns(5);
            }
            // The grid and the folder list both use this fragment as their item listener, and
            // onItemClick tells them apart by type.
            mPictureGridView.setOnItemClickListener(this);
            mAlbumFolderList = (ListView) mRootView.findViewById(R.id.album_folder_list);
            mAlbumFolderList.setOnItemClickListener(this);
            btnPreviewImage = (TextView) mRootView.findViewById(R.id.preview_image);
            btnPickComplete = (TextView) mRootView.findViewById(R.id.complete);
            btnPreviewImage.setOnClickListener(this);
            btnPickComplete.setOnClickListener(this);
        }

        /**
         * 加载指定目录内的所有图片
         * @param bucketId
         *            指定目录
         */
        private void loadPictures(String bucketId) {
            loadPictures(bucketId, null);
        }

        /**
         * 加载指定目录内的所有图片，可以指定ID，也可以指定名称 ID优先
         * @param bucketId
         *            相簿目录ID
         * @param bucketName
         *            相簿名称
         */
        private void loadPictures(String bucketId, String bucketName) {
            // Shows the grid and the operation bar before filling the grid.
            exchangeAdapterViewVisibility(true);
            List<ImageItem> pictures = new ArrayList<ImageItem>();
            // Index 0 is a blank item that the adapter renders as the camera tile, so real images
            // start at position 1.
            pictures.add(new ImageItem());
            // A non-empty id wins over the name, and the name branch tolerates a missing bucket.
            // With neither, the recent images are shown.
            if (!TextUtils.isEmpty(bucketId)) {
                ImageSet bucket = mAlbumAccessor.getImagesSetListById(bucketId);
                pictures.addAll(bucket.imageList);
            } else if (!TextUtils.isEmpty(bucketName)) {
                ImageSet bucket = mAlbumAccessor.getImagesSetListByName(bucketName);
                if (bucket != null) {
                    pictures.addAll(bucket.imageList);
                }
            } else {
                pictures.addAll(mAlbumAccessor.getRecentBitmap());
            }
            // 首先需要执行已选择的项目同现有的图片披皮
            initSelectedStatus(pictures);
            // initSelectedStatus has just copied the selection marks onto the fresh items, so
            // switching folders keeps earlier picks checked. The adapter is built once and later
            // refilled in place.
            if (mBrowserAdapter == null) {
                mBrowserAdapter = new ImageBrowerAdapter(getActivity(), pictures);
                mPictureGridView.setAdapter(mBrowserAdapter);
            } else {
                mBrowserAdapter.clearData();
                mBrowserAdapter.addData(pictures);
                mBrowserAdapter.notifyDataSetChanged();
            }
            // Refreshes the button labels and enabled state for the current selection count.
            resetOperateBtns();
        }

        /** 加载所有子目录 */
        private void loadAlbumFolders() {
            // Hides the grid and the operation bar and shows the folder list.
            exchangeAdapterViewVisibility(false);
            // Folders are queried and sorted by bucket name only on the first call. Later calls
            // reuse the cached list and just redraw it.
            if (mAlbumFolders == null) {
                mAlbumFolders = mAlbumAccessor.getImagesSetList();
                Collections.sort(mAlbumFolders, new FileUtils.LetterOrder<ImageSet>() {
                    @Override
                    public int compare(ImageSet lhs, ImageSet rhs) {
                        return compareName(lhs.bucketName, rhs.bucketName);
                    }
                });
                mAlbumAdapter = new AlbumFolderListAdapter(getActivity(), mAlbumFolders);
                mAlbumFolderList.setAdapter(mAlbumAdapter);
            } else {
                mAlbumAdapter.notifyDataSetChanged();
            }
        }

        /**
         * 加载的时候首先同现有的已经选择的进行判断，对于已经选择的需要披皮，才能确保再次显示的时候，整个选中序列依然同正常时候一样
         * @param pictures 待输入到viewholder的数据list
         */
        private void initSelectedStatus(List<ImageItem> pictures) {
            // With nothing selected, the items keep whatever selected state they came with.
            if (mSelectedPictures.size() > 0) {
                // Collects the image paths of the current selection, so matching is by path rather
                // than by object.
                List<String> existPicPaths = StringUtils.distillItemsTitle(mSelectedPictures,
                        new DistillStrategy<ImageItem>() {
                            @Override
                            public String getTitle(ImageItem entity) {
                                return entity.imagePath;
                            }
                        });

                for (ImageItem i : pictures) {
                    // Every item, the camera placeholder included, is marked selected exactly when
                    // its path is among the selected paths.
                    i.setSelected(existPicPaths.contains(i.imagePath));
                }
            }
        }

        /**
         * 交换两个适配器View的可见与不可见状态
         * @param isGridVisibility true表示显示GridView ， false表示显示ListView
         */
        private void exchangeAdapterViewVisibility(boolean isGridVisibility) {
            // True shows the grid and the operation bar and hides the folder list; false does the
            // reverse.
            mPictureGridView.setVisibility(isGridVisibility ? View.VISIBLE : View.GONE);
            mAlbumFolderList.setVisibility(isGridVisibility ? View.GONE : View.VISIBLE);
            mRootView.findViewById(R.id.opration_linear).setVisibility(!isGridVisibility ? View.GONE : View.VISIBLE);
            // generate an application for gc after char view paint finished
            System.gc();
        }

        private String getDesigntedLocation() {
            // Reads the "bucketId" extra of the launching intent, the same key as
            // P_OPTION_BUCKET_ID. Returns null when it is absent.
            return getActivity().getIntent().getStringExtra("bucketId");
        }

        /** 重新设置按钮状态，在每次有新的项目被选中以及被移除后都需要调用 TODO 需要做一些必要的性能优化，不用每次都统计一次，慢慢优化吧 */
        public void resetOperateBtns() {
            // Example: with 3 picks the complete button reads "选择(3)" and both buttons are
            // enabled. With none it reads "请选择" and both are disabled.
            if (mSelectedPictures.size() > 0) {
                btnPickComplete.setText("选择(" + mSelectedPictures.size() + ")");
                btnPreviewImage.setEnabled(true);
                btnPickComplete.setEnabled(true);
            } else {
                btnPickComplete.setText("请选择");
                btnPreviewImage.setEnabled(false);
                btnPickComplete.setEnabled(false);
            }
        }

        /** 创建菜单动作选项 */
        public static final int MENU_ID_CANCLE = 1;
        // 返回参照
        public static final String P_REQUIRE_RESULT_NUM = "RESULT_NUM";
        public static final String P_OPTION_BUCKET_ID = "bucketId";
        public static final String P_OPTION_BUCKET_NAME = "bucketName";
        /**
         * Result extra key. It holds the comma-joined selected images or the single camera photo
         * path.
         */
        public static final String P_RESULT_IMAGE_PATH = "IMAGE_PATH";

        /**
         * 创建菜单
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Keeps the menu so onHiddenChanged can rebuild it. The menu is cleared first so only
            // the cancel item remains.
            this.mMenu = menu;
            menu.clear();
            initMenu(menu);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            // When the fragment becomes visible again, its cancel item is restored into the stored
            // menu.
            if (!hidden) {
                mMenu.clear();
                initMenu(mMenu);
            }
            super.onHiddenChanged(hidden);
        }

        /**
         * 初始化菜单不同状态下需要如何显示
         */
        private void initMenu(Menu menu) {
            MenuItem menuItem = menu.add(Menu.NONE, MENU_ID_CANCLE, Menu.NONE, "取消");
            // Shown as an action only if there is room, otherwise in the overflow.
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        /**
         * 如果在需要处理Fragment的点击，其实进入这里的单击事件一定是来源于当前Activity中的选项单击，即调用到当前fragment
         * 所以这里可以认为是当前容器所挂载的actvity的单击事件，这样做的好处方便操作Fragment，不需要记住Fragment上操作显然不方便
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // 判断当前处理的按钮
            switch (item.getItemId()) {
                // 取消选择，直接关闭当前窗口
                case MENU_ID_CANCLE:
                    // Cancel finishes the activity without setting a result.
                    getActivity().finish();
                    break;
                // The Up button behaves like the back key.
                case android.R.id.home:
                    pressBackKey();
                    break;
                default:
                    break;
            }
            // Every item, even an unknown id, is reported as handled.
            return true;
        }

        /** 当用户的手机按钮发生了点击事件 */
        private void pressBackKey() {
            // isShown is true only when the grid and all its ancestors are visible.
            if (mPictureGridView.isShown()) {
                loadAlbumFolders();
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }

        /**
         * 接收 来自该Activity主动发动或者激活的Activity请求 并加以处理 如果存在嵌套的关系，直接向父类抛
         * 这里是不是需要判断操作，可否向当前父类去发呢？事实上应该通知其模态父类进行处理，但写死就失去了模块的设计意义
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Non-OK results are ignored here, but super is still called afterwards.
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    case REQUEST_PREVIEW_IMAGE:
                        completeAndBackToAlbum();
                        break;
                    // Returns only the newly taken photo path, built from evidenceSaveDir and the
                    // name saved when the camera was launched. Images picked in the grid are not
                    // included.
                    case REQUEST_GET_IMAGE:
                        Intent intent = new Intent();
                        intent.putExtra(P_RESULT_IMAGE_PATH, this.evidenceSaveDir + cameraPictureName);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        /** 完成并跳转回启动相册的窗口 */
        private void completeAndBackToAlbum() {
            // An empty selection finishes as cancelled. Otherwise the selected items are joined
            // with commas under P_RESULT_IMAGE_PATH.
            if (mSelectedPictures.size() > 0) {
                String images = StringUtils.joinStringItem(mSelectedPictures, ",");
                Intent intent = new Intent();
                intent.putExtra(P_RESULT_IMAGE_PATH, images);
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
            getActivity().finish();
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Preview and complete are the only clicks handled; any other view id is ignored.
            if (R.id.preview_image == viewId) {
                previewPictures();
            } else if (R.id.complete == viewId) {
                completeAndBackToAlbum();
            }
        }

        /** 预览已选择的图片 */
        private void previewPictures() {
            // Launches the preview screen by implicit action, passing the selection joined with
            // commas. An OK reply comes back as REQUEST_PREVIEW_IMAGE and completes the pick.
            Intent intent = new Intent();
            intent.setAction("boanda.mobile.dboa.action.IMAGE_SHOW");
            String imagePaths = StringUtils.joinStringItem(mSelectedPictures, ",");
            intent.putExtra("showType", 2);
            intent.putExtra("image_paths", imagePaths);
            startActivityForResult(intent, REQUEST_PREVIEW_IMAGE);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The folder list is a ListView and the image grid is not, so the parent's type picks
            // the handler.
            if (parent instanceof ListView) {
                onListItemClick(parent, view, position, id);
            } else {
                onGridItemClick(parent, view, position, id);
            }
        }

        /** 进入具体子目录，之后再切换回来 */
        private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the tapped folder by bucket id, which also switches back to the grid.
            ImageSet imageFolder = mAlbumAdapter.getItem(position);
            loadPictures(imageFolder.bucketId);
        }

        /** 对于具体每个子图片的选择和取消选择 */
        private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the camera placeholder added by loadPictures.
            if (position == 0) {
                // 第一项为拍照入口，调用相机拍照并保存到指定路径
                cameraPictureName = DateUtils.generateSerialNum() + ".jpg";
                // The file name is stored before launch, so the result path can be rebuilt when
                // the camera returns.
                SystemFunctionHelper.startupCameraWithPath(getActivity(), REQUEST_GET_IMAGE, this.evidenceSaveDir + cameraPictureName);
            } else {
                ImageItem imageItem = mBrowserAdapter.getItem(position);
                // The state is toggled before the cap check, so the check sees the intended new
                // state.
                imageItem.setSelected(!imageItem.isSelected());

                ImageView checkStatusView = (ImageView) ViewUtils.findViewAutoConvert(view, R.id.check_sign);
                // 这里需要判断当前图片的选择数量是否已经到达上限 到达上限则不再允许，提示
                int maxSelectNum = getActivity().getIntent().getIntExtra(P_REQUIRE_RESULT_NUM, TOTAL_IMAGE_NUM);
                // 如果已经到达目标数量，而且图片被选中，则取消选中并进行提示
                if (mSelectedPictures.size() >= maxSelectNum && imageItem.isSelected()) {
                    imageItem.setSelected(false);
                    Toast.makeText(getActivity(), "已经达到最大数量", Toast.LENGTH_SHORT).show();
                }
                // 因为可能会重用该View，所以需要在每次设置图片的时候，对所有View进行重新设置
                View maskView = view.findViewById(R.id.pic_checked_mask);
                // The mask is stretched to the cell's current size before it is tinted.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
                maskView.setLayoutParams(lp);
                maskView.setBackgroundColor(imageItem.isSelected() ? Color.parseColor("#80dddddd") : Color.TRANSPARENT);
                checkStatusView.setBackgroundResource(imageItem.isSelected() ? R.drawable.icon_check_down : R.drawable.icon_check_up);
                // The selection list and the buttons are updated after the views, so both follow
                // the final state.
                changeSelectedItem(imageItem);
                resetOperateBtns();
            }
        }

        /**
         * 根据图片的选中状态更新已选择的图片列表
         * @param item 在图片中被选择和取消选择的项目
         */
        private void changeSelectedItem(ImageItem item) {
            // The loop leaves existItem as the entry with the same image path, or null if none
            // matches.
            ImageItem existItem = null;
            for (ImageItem ii : mSelectedPictures) {
                existItem = ii.imagePath.equals(item.imagePath) ? ii : null;
                if (existItem != null) {
                    break;
                }
            }

            // Adds only when the item is newly selected and absent, and removes only when it is
            // deselected and present. Repeated calls therefore neither duplicate nor fail.
            if (item.isSelected() && existItem == null) {
                mSelectedPictures.add(item);
            }
            if (!item.isSelected() && existItem != null) {
                mSelectedPictures.remove(existItem);
            }
        }

        /**
         * 计算出Grid中每列的宽度
         */
        public int caculateColumnWidth() {
            // TODO 这里计算不够准确，更好的方式是使用horizontalSpacing ，但具体怎么获取这个认为，待验证
            int columnWidth = 0;
            // Below Jelly Bean the width is estimated: screen width minus grid padding and the
            // spacing between columns, split evenly. Example: a 720 px screen, no padding, 6 px
            // spacing and 5 columns give (720 - 4*6) / 5 = 139 by integer division.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                columnWidth = DimensionUtils.getScreenWidth(getActivity());
                columnWidth -= mPictureGridView.getPaddingLeft();
                columnWidth -= mPictureGridView.getPaddingRight();
                int horizontalSpacing = DimensionUtils.dip2Px(getActivity(), 3);
                int colCount = mPictureGridView.getNumColumns();
                columnWidth -= (colCount - 1) * horizontalSpacing;
                columnWidth /= colCount;
            } else {
                // On newer versions, uses the width the grid itself reports.
                columnWidth = mPictureGridView.getColumnWidth();
            }
            return columnWidth;
        }

        @Override
        public boolean handleResult(int requestCode, int resultCode, Intent data) {
            // Used when the activity forwards results through IOnResultHolder. It takes the same
            // actions as onActivityResult.
            boolean handled = false;
            // Any OK result counts as handled, even with an unknown request code. Anything else
            // returns false, so other responders may handle it.
            if (Activity.RESULT_OK == resultCode) {
                handled = true;
                switch (requestCode) {
                    case REQUEST_PREVIEW_IMAGE:
                        completeAndBackToAlbum();
                        break;
                    case REQUEST_GET_IMAGE:
                        Intent intent = new Intent();
                        intent.putExtra(P_RESULT_IMAGE_PATH, this.evidenceSaveDir + cameraPictureName);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        break;
                }
            }
            return handled;
        }

        /** 图片含隶属路径之间进行来回切换的浏览适配器*/
        public class ImageBrowerAdapter extends UniversalAdapter<ImageItem> {
            public ImageBrowerAdapter(Context context, List<ImageItem> data) {
                super(context, data, R.layout.grid_item_image_browser);
            }

            @Override
            public void bindViewsData(int position, View convertView, ImageItem pic) {
                // Views are recycled, so every bind resets all state for both the camera tile and
                // the image cells.
                TextView cameraActionView = (TextView) ViewUtils.findViewAutoConvert(convertView, R.id.image_camera);
                cameraActionView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                convertView.findViewById(R.id.pic_checked_mask).setBackgroundColor(pic.isSelected() ? Color.parseColor("#80dddddd") : Color.TRANSPARENT);

                ImageView checkStatusView = (ImageView) ViewUtils.findViewAutoConvert(convertView, R.id.check_sign);
                checkStatusView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                int checkStatusIconId = R.drawable.icon_check_up;
                if (pic.isSelected()) {
                    checkStatusIconId = R.drawable.icon_check_down;
                }
                checkStatusView.setBackgroundResource(checkStatusIconId);

                ImageView picView = (ImageView) ViewUtils.findViewAutoConvert(convertView, R.id.pic_thumb);
                picView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // A thumbnail that has not been laid out yet gets a square size equal to the
                // computed column width.
                if (picView.getWidth() <= 0) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(caculateColumnWidth(), caculateColumnWidth());
                    picView.setLayoutParams(lp);
                }
                // 对于首个需要专门显示，所以还得重新设置下
                if (position == 0) {
                    // The camera tile has no image to size it, so the cell itself is made square.
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(caculateColumnWidth(), caculateColumnWidth());
                    convertView.setLayoutParams(lp);
                } else {
                    // Loads the item's image into the thumbnail.
                    pic.syncImageView(this.mContext, picView);
                }
            }

            @Override
            public Map<String, Object> getMapData(int position) {
                // Returns null; binding reads the ImageItem directly.
                return null;
            }
        }

        public class AlbumFolderListAdapter extends UniversalAdapter<ImageSet> {
            /**
             * The indicator bitmap is drawn once in the constructor and shared by all rows.
             */
            private Bitmap aheadIdentify = null;
            public AlbumFolderListAdapter(Context context, List<ImageSet> data) {
                super(context, data, R.layout.list_item_album_folders);
                aheadIdentify = BitmapUtils.drawItemNextIndicator(mContext);
            }

            @Override
            public void bindViewsData(int position, View convertView, ImageSet itemData) {
                ImageView iconView = (ImageView) ViewUtils.findViewAutoConvert(convertView, R.id.first_pic_icon);
                TextView txtFolderName = (TextView) ViewUtils.findViewAutoConvert(convertView, R.id.folder_name);
                ImageView identifyView = (ImageView) ViewUtils.findViewAutoConvert(convertView, R.id.ahead_folder_identify);
                // The first image becomes the folder icon, so each folder needs at least one
                // image.
                ImageItem folderFirstPic = itemData.imageList.get(0);
                folderFirstPic.syncImageView(this.mContext, iconView);
                // The indicator is set only while the view has no background.
                if (identifyView.getBackground() == null) {
                    identifyView.setImageBitmap(aheadIdentify);
                }
                // Example: a folder named Camera that holds 42 images reads "Camera(42)".
                txtFolderName.setText(itemData.bucketName + "(" + itemData.imageList.size() + ")");
            }

            @Override
            public Map<String, Object> getMapData(int position) {
                return null;
            }
        }
    }
}
