/*
 * Shows a swipeable preview of images whose paths arrive as one comma-joined argument, with a
 * "current/total" counter. onCreateView parses the arguments into mPaths, wires the pager adapter
 * and the counter, and shows the counter for the first page. The pager adapter then creates one
 * ImageView per page and loads it through the global image loader. In pick mode, a confirm button
 * finishes the host activity with RESULT_OK.
 */
package com.fenrito.dbdc.library.fragmengt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.graphic.BitmapEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览的Fragment，由{@link com.fenrito.dbdc.library.activitys.FragmentContainerActivity}按动作承载<br>
 * 参数：image_paths 以","连接的图片路径；showType 为{@link #SHOW_TYPE_PICK}时（相册中预览已选图片）
 * 显示"完成"，点击后以RESULT_OK返回
 */
@FragmentAction(action = "boanda.mobile.dboa.action.IMAGE_SHOW")
public class ImageShowFragment extends PicFragment implements View.OnClickListener {

    public static final String P_IMAGE_PATHS = "image_paths";
    public static final String P_SHOW_TYPE = "showType";
    /** 选择图片时的预览 */
    public static final int SHOW_TYPE_PICK = 2;

    /**
     * Filled in onCreateView and read by both the counter and the pager adapter.
     */
    private List<String> mPaths = new ArrayList<String>();
    /**
     * Kept as a field because the page listener updates it after onCreateView returns.
     */
    private TextView mIndexView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("预览");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_show, container, false);
        Bundle args = getArguments();
        // Missing arguments or missing paths leave mPaths empty, which gives an empty pager and a
        // "0/0" counter.
        String paths = args != null ? args.getString(P_IMAGE_PATHS) : null;
        if (!TextUtils.isEmpty(paths)) {
            for (String p : paths.split(",")) {
                // Empty pieces are dropped; for example, "a,,b," gives the two paths a and b.
                if (!TextUtils.isEmpty(p)) {
                    mPaths.add(p);
                }
            }
        }
        // Any type other than SHOW_TYPE_PICK, including a missing one read as 0, hides the confirm
        // button.
        int showType = args != null ? args.getInt(P_SHOW_TYPE, 0) : 0;

        mIndexView = (TextView) root.findViewById(R.id.image_show_index);
        TextView confirm = (TextView) root.findViewById(R.id.image_show_confirm);
        confirm.setVisibility(showType == SHOW_TYPE_PICK ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(this);

        ViewPager pager = (ViewPager) root.findViewById(R.id.image_show_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so showIndex adds one.
                showIndex(position);
            }
        });
        // Shows the counter for page 0 before any swipe.
        showIndex(0);
        return root;
    }

    /** 显示"当前/总数"，如 1/3 */
    private void showIndex(int position) {
        // For example, position 1 of 3 paths shows "2/3".
        mIndexView.setText(mPaths.isEmpty() ? "0/0" : (position + 1) + "/" + mPaths.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_show_confirm) {
            // No result intent is set, so the caller learns only that the preview was confirmed.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Serves mPaths as pages, with a new ImageView for each one.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A PagerAdapter must add the page to the container itself inside instantiateItem.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            BitmapEngine.getAdaptee().load(imageView, mPaths.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
