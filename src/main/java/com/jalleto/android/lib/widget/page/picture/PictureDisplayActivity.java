/*
 * Shows a swipeable set of zoomable pictures and closes when one is tapped. onCreate merges two
 * Intent extras into pictureList: Uri entries come first as untitled PictureUrlInfo, followed by
 * PictureUrlInfo entries. It then clamps the start position into range and wires up the pager
 * adapter and an indicator label. The adapter builds a fresh PhotoView for each page and loads it
 * with Glide, and the indicator is refreshed from the same list on every page change.
 */
package com.jalleto.android.lib.widget.page.picture;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.widget.databinding.LibWidgetPictureDisplayViewPagerBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右滑动浏览多张图片，点击图片关闭
 */
public class PictureDisplayActivity extends BaseActivity {
    // 图片地址列表（ArrayList<Uri>）
    public static final String EXTRA_URI_LIST = "uri_list";
    // 图片信息列表（ArrayList<PictureUrlInfo>）
    public static final String EXTRA_INFO_LIST = "info_list";
    // 首先显示的序号
    public static final String EXTRA_POSITION = "position";

    private LibWidgetPictureDisplayViewPagerBinding binding;
    /**
     * Both extras may be present, and page indices refer to this combined order.
     */
    private final List<PictureUrlInfo> pictureList = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LibWidgetPictureDisplayViewPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        List<Uri> uriList = getIntent().getParcelableArrayListExtra(EXTRA_URI_LIST);
        if (uriList != null) {
            for (Uri uri : uriList) {
                pictureList.add(new PictureUrlInfo(uri.toString()));
            }
        }
        // This cast is unchecked and relies on the extra being a list of PictureUrlInfo, as
        // PageUtils.startPictureDisplay2 writes it.
        List<PictureUrlInfo> infoList = (List<PictureUrlInfo>) getIntent().getSerializableExtra(EXTRA_INFO_LIST);
        if (infoList != null) {
            pictureList.addAll(infoList);
        }
        // With nothing to show, the activity finishes without setting an adapter.
        if (pictureList.isEmpty()) {
            finish();
            return;
        }
        // Clamps the requested index; for example, 7 with 5 pictures gives 4, and -2 gives 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), pictureList.size() - 1));

        binding.viewPager.setAdapter(new PicturePagerAdapter());
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicator(position);
            }
        });
        // When the target is already the current item (such as 0), the listener may not fire, so
        // the indicator is also refreshed directly.
        binding.viewPager.setCurrentItem(position, false);
        refreshIndicator(position);
    }

    /**
     * 显示当前序号及标题，例如 "2/5 标题"
     */
    private void refreshIndicator(int position) {
        // For example, position 1 of 5 gives "2/5", with the title appended after a space when
        // present.
        String text = (position + 1) + "/" + pictureList.size();
        String title = pictureList.get(position).getTitle();
        binding.indicator.setText(TextUtils.isEmpty(title) ? text : text + " " + title);
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view is made for each page, and destroyItem removes pages that the pager
            // drops, so views are never reused.
            PhotoView photoView = new PhotoView(container.getContext());
            // Glide.with(activity) ties the load to this activity's lifecycle.
            Glide.with(PictureDisplayActivity.this).load(pictureList.get(position).getUrl()).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }
    }
}
