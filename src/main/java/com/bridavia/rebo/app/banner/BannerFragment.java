/*
 * Builds the banner strip in code from the arguments given to newInstance: one ImageView page per
 * entry, a pager of the given pixel size, and a row of dots at the bottom centre. With more than
 * one banner it adds the two wrap-around copies, makes one dot per real banner, and opens on the
 * first real banner. The click listener of each page and the page change listener both receive the
 * callback set before the view is built.
 */
package com.bridavia.rebo.app.banner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridavia.rebo.R;

import java.util.ArrayList;

/**
 * A looping strip of banner pictures with dot indicators. The pages are the banners with a copy
 * of the last one before the first and a copy of the first after the last, so that
 * BannerPageChangeListener can jump from either copy to the real page.
 */
public class BannerFragment extends Fragment {

    private static final String KEY_BANNERS = "banners";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    /**
     * Read only when onCreateView builds the listeners, so setCallback must come before the view
     * is created to take effect.
     */
    private Callback callback;

    public static BannerFragment newInstance(ArrayList<Banner> banners, int widthPx, int heightPx) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BANNERS, banners);
        args.putInt(KEY_WIDTH, widthPx);
        args.putInt(KEY_HEIGHT, heightPx);
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments that newInstance sets; a fragment created another way has none here.
        ArrayList<Banner> banners = (ArrayList<Banner>) getArguments().getSerializable(KEY_BANNERS);
        int width = getArguments().getInt(KEY_WIDTH);
        int height = getArguments().getInt(KEY_HEIGHT);

        // With banners A, B, C the pages become C, A, B, C, A. One banner gets no copies, and an
        // empty list gives no pages.
        ArrayList<Banner> pages = new ArrayList<>(banners);
        if (banners.size() > 1) {
            pages.add(0, banners.get(banners.size() - 1));
            pages.add(banners.get(0));
        }
        ArrayList<ImageView> pageViews = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Maps a page to its real banner: with three banners, page 0 (the copy of C) gives
            // (0+2)%3 = 2, page 1 gives 0, and page 4 (the copy of A) gives 6%3 = 0.
            int index = banners.size() > 1 ? (i + banners.size() - 1) % banners.size() : i;
            image.setOnClickListener(new BannerClickListener(callback, pages.get(i), index));
            pageViews.add(image);
        }

        FrameLayout root = new FrameLayout(getActivity());
        BannerViewPager pager = new BannerViewPager(getActivity());
        // The pager takes the exact pixel size passed to newInstance.
        root.addView(pager, new FrameLayout.LayoutParams(width, height));
        LinearLayout indicators = new LinearLayout(getActivity());
        root.addView(indicators, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        if (banners.size() > 1) {
            for (int i = 0; i < banners.size(); i++) {
                ImageView dot = new ImageView(getActivity());
                dot.setPadding(4, 4, 4, 8);
                // The first dot starts checked because the strip opens on the first real banner.
                dot.setImageResource(i == 0 ? R.drawable.icon_indicator_checked : R.drawable.icon_indicator_normal);
                indicators.addView(dot);
            }
        }

        pager.setAdapter(new BannerPagerAdapter(getActivity(), pageViews, pages));
        pager.addOnPageChangeListener(new BannerPageChangeListener(pager, indicators, pageViews, pages, callback));
        if (banners.size() > 1) {
            // Page 1 is the first real banner, since page 0 is the copy of the last one; false
            // skips the scroll animation.
            pager.setCurrentItem(1, false);
        }
        return root;
    }
}
