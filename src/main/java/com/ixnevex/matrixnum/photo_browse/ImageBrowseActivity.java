/*
 * Shows a full-screen image viewer whose pages are PhotoViews filled by Glide. The intent's flag
 * extra picks what to read from the DataServer singleton. A list of URLs, resource ids or Uris
 * (flags 0, 2, 4) gives one page per item, shows the dot indicator and opens at DataServer's
 * stored position. A single item (flags 1, 3, 5) gives one page and hides the indicator. All data
 * is read in onCreate, so callers must fill DataServer before starting the activity, and tapping
 * any image or the container closes it.
 */
package com.ixnevex.matrixnum.photo_browse;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 图片浏览
 */
public class ImageBrowseActivity extends TMActivity {
    /**
     * Hidden for single-item flags, shown for list flags.
     */
    private CircleIndicator indicator;
    public static int[] FLAG_ENUM = {0, 1, 2, 3, 4, 5};  // 用于标识传递数据的类型、下标
    /**
     * Starting page; it stays 0 unless a list flag reads it from DataServer.
     */
    private int position = 0;
    private ViewPager viewPager;

    private FrameLayout container;
    /**
     * Page views in display order, handed to MyPagerAdapter.
     */
    private List<View> views;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if(getActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_image_browse);;
        container = findViewById(R.id.container);
        UITools.initTitleBar(this, container, Color.BLACK);
        // A tap on the container closes the viewer, the same as a tap on any image.
        container.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData(){
        indicator = findViewById(R.id.indicator);
        viewPager =  findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one attached while swiping. The page
        // margin of 10 is in pixels.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(10);
        views = new ArrayList<>();

        // Picks the data source. A value outside 0 to 5 matches no case and leaves views empty.
        int FLAG_INDEX = getIntent().getExtras().getInt(ImageBrowseIntent.PARAM_FLAG_ENUM);
        switch (FLAG_INDEX) {
            case 0:
                List<String> images_url_list = DataServer.getInstance().getImageUrlList();
                for (int i = 0; i < images_url_list.size(); i++) {
                    // Inflated with no parent, so the root layout params of the page layout are
                    // not applied here.
                    View adapter_image = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView image = adapter_image.findViewById(R.id.photo_view);
                    // Glide loads asynchronously into the PhotoView, which gives pinch zoom. Page
                    // order follows list order.
                    Glide.with(this).load(images_url_list.get(i)).into(image);
                    image.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        finish();
                    });
                    views.add(adapter_image);
                }
                indicator.setVisibility(View.VISIBLE);
                // This is an index into the list to open on. For example, 2 with five URLs opens
                // the third image; it is applied only after the adapter is set.
                position = DataServer.getInstance().getPosition();
                break;
            case 1:
                View adapter_image = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView image1 = adapter_image.findViewById(R.id.photo_view);
                // Single URL case: there is one page and nothing to swipe, so the indicator is
                // hidden and position stays 0.
                Glide.with(this).load(DataServer.getInstance().getImageUrl()).into(image1);
                image1.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    finish();
                });
                views.add(adapter_image);
                indicator.setVisibility(View.GONE);
                break;
            case 2:
                List<Integer> images_id_list = DataServer.getInstance().getImageResIdList();
                for (int i = 0; i < images_id_list.size(); i++) {
                    View adapter_image1 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView image2 = adapter_image1.findViewById(R.id.photo_view);
                    // Glide treats the Integer as a drawable resource id, so local images use the
                    // same page layout as URLs.
                    Glide.with(this).load(images_id_list.get(i)).into(image2);
                    image2.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        finish();
                    });
                    views.add(adapter_image1);
                }
                indicator.setVisibility(View.VISIBLE);
                position = DataServer.getInstance().getPosition();
                break;
            case 3:
                View adapter_image2 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView image3 = adapter_image2.findViewById(R.id.photo_view);
                Glide.with(this).load(DataServer.getInstance().getImageResId()).into(image3);
                image3.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    finish();
                });
                views.add(adapter_image2);
                indicator.setVisibility(View.GONE);
                break;
            case 4:
                List<Uri> images_uri_list = DataServer.getInstance().getImageUriList();
                for (int i = 0; i < images_uri_list.size(); i++) {
                    View adapter_image3 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                    PhotoView image4 = adapter_image3.findViewById(R.id.photo_view);
                    // The same per-item page build as the URL list, with Uri sources.
                    Glide.with(this).load(images_uri_list.get(i)).into(image4);
                    image4.setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        finish();
                    });
                    views.add(adapter_image3);
                }
                indicator.setVisibility(View.VISIBLE);
                position = DataServer.getInstance().getPosition();
                break;
            case 5:
                View adapter_image4 = LayoutInflater.from(this).inflate(R.layout.matrix_photo_adapter_image, null);
                PhotoView image5 = adapter_image4.findViewById(R.id.photo_view);
                // Single Uri case: like the other single-item flags, it gives one page with the
                // indicator hidden.
                Glide.with(this).load(DataServer.getInstance().getImageUri()).into(image5);
                image5.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    finish();
                });
                views.add(adapter_image4);
                indicator.setVisibility(View.GONE);
                break;
        }

        // The adapter is set before the indicator is bound and before a page is selected, since
        // both read the adapter's pages.
        viewPager.setAdapter(new MyPagerAdapter(views));
        indicator.setViewPager(viewPager);

        container = findViewById(R.id.container);
        // ViewPager clamps a position past the end to the last page, so a stale stored index
        // cannot select a missing page.
        viewPager.setCurrentItem(position);
        // 容器上的触摸事件转给 ViewPager，便于滑动切换图片
        container.setOnTouchListener((v, event) -> viewPager.dispatchTouchEvent(event));
    }
}
