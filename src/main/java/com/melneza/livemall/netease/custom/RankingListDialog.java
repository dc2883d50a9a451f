/*
 * A dialog fragment with three ranking pages (daily, weekly and total contribution). A ViewPager
 * holds the pages, and a MagicIndicator with one icon per tab sits above it. The arguments
 * "live_id" and "orientation" (0 portrait, 1 landscape) choose the layout, background, enter
 * animation, gravity and window size. onCreateView reads the arguments, inflates the layout, then
 * runs initViews and initPager in that order. onStart sizes and places the window. Each page is a
 * new RankingListFragment that receives its position and the live id.
 */
package com.melneza.livemall.netease.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.LogUtil2;
import com.melneza.livemall.R;
import com.melneza.livemall.ui.custom.CustomViewPager;
import com.melneza.livemall.ui.fragment.RankingListFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class RankingListDialog extends DialogFragment implements DialogInterface.OnDismissListener,
        View.OnClickListener {
    private LinearLayout container;
    private CommonNavigatorAdapter navigatorAdapter;
    private MagicIndicator magicIndicator;
    private CustomViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private ImageView closeButton;
    private CommonNavigator commonNavigator;
    private ArrayList<String> titles;
    /**
     * Window height in portrait, set in onCreateView from ClickUtils.dp2px(537) and applied in
     * onStart.
     */
    private int portraitHeight;
    /**
     * Window width in landscape, set in onCreateView from ClickUtils.dp2px(395) and applied in
     * onStart.
     */
    private int landscapeWidth;
    /**
     * Taken from the "live_id" argument and passed to every page under the key "live_owner_id".
     */
    private String liveId;
    // 0 = portrait, 1 = landscape
    private int orientation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // The sizes are computed here because onCreateView runs before onStart, which reads them.
        portraitHeight = ClickUtils.dp2px(getContext(), 537);
        landscapeWidth = ClickUtils.dp2px(getContext(), 395);
        // The title feature is requested before the fragment's view becomes the dialog's content,
        // which is when such a request still takes effect.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getArguments();
        // With no arguments, liveId stays null and orientation stays 0, so the portrait layout,
        // gravity and size are used.
        if (bundle != null) {
            liveId = (String) bundle.get("live_id");
            orientation = bundle.getInt("orientation");
        }
        LogUtil2.log("wp_life_circle", "onCreateView");
        // Only landscape gets the right-side in/out animation. If the window is null, the
        // exception is caught and the dialog opens without that animation.
        try {
            if (orientation == 1) {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.RankingRightInAndOut;
                LogUtil2.log("wp_life_circle", "set anim");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Orientation 0 inflates the portrait layout and 1 inflates the landscape layout.
        if (orientation == 0)
            view = inflater.inflate(R.layout.dialog_for_ranking, container, false);
        else if (orientation == 1)
            view = inflater.inflate(R.layout.dialog_for_ranking_land, container, false);
        inflater.inflate(R.layout.dialog_for_ranking, container, false);
        // initViews must run first, because initPager uses viewPager, magicIndicator and
        // navigatorAdapter, which initViews assigns.
        initViews(view);
        initPager();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is set up in onStart, so these settings are applied again each time the
        // fragment starts.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_)));
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager windowManager = getActivity().getWindowManager();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // Portrait is anchored to the bottom at full width and fixed height. Landscape
                    // is anchored to the right at full height and fixed width.
                    if (orientation == 0) {
                        getDialog().getWindow().setGravity(Gravity.BOTTOM);
                        LogUtil2.log("wp_life_circle", "onStart = BOTTOM");
                    } else if (orientation == 1) {
                        getDialog().getWindow().setGravity(Gravity.RIGHT);
                        LogUtil2.log("wp_life_circle", "onStart = LEFT");
                    }
                    if (orientation == 0) {
                        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        attributes.height = portraitHeight;
                        LogUtil2.log("wp_life_circle", "onStart = height");
                    } else if (orientation == 1) {
                        attributes.width = landscapeWidth;
                        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        LogUtil2.log("wp_life_circle", "onStart = ViewGroup.LayoutParams.MATCH_PARENT");
                    }
                    // Sends the changed width and height back to the window so they take effect.
                    window.setAttributes(attributes);
                }
            }
        }
    }

    private void initViews(View view) {
        // With a null view, nothing is set up here.
        if (view == null)
            return;
        // The order of the titles is the order of the pages (0, 1, 2) and of the icon cases below.
        // Both the pager count and the tab count come from this list, so each is 3.
        titles = new ArrayList<>();
        titles.add("贡献日榜");
        titles.add("贡献周榜");
        titles.add("贡献总榜");

        container = view.findViewById(R.id.ll_container);
        if (container != null) {
            if (orientation == 0) {
                container.setBackgroundResource(R.drawable.bg_ranking_list_dialog);
                LogUtil2.log("wp_life_circle", "initView = bg_ranking_list_dialog");
            } else if (orientation == 1) {
                container.setBackgroundResource(R.drawable.bg_ranking_list_dialog_for_land);
                LogUtil2.log("wp_life_circle", "initView = bg_ranking_list_dialog_for_land");
            }
        }
        closeButton = view.findViewById(R.id.close_iv);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        magicIndicator = view.findViewById(R.id.magic_indicator_ranking_dialog);
        viewPager = view.findViewById(R.id.viewpager_ranking_dialog);
        // This adapter is only created here. initPager attaches it to the CommonNavigator.
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is supplied, so a selected tab is shown only by its icon swap in
                // onSelected and onDeselected.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                final CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.rank_pager_title_layout);
                // Each title view looks up its own icon, and the listener below captures it, so
                // swaps affect only that tab.
                final ImageView tabIcon = titleView.findViewById(R.id.ranking_tab_iv);

                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Indexes 0 to 2 map to the daily, weekly and total icons. Any other index
                        // leaves the icon as it is.
                        switch (index) {
                            case 0:
                                tabIcon.setImageResource(R.drawable.ranking_list_daily_selected_icon);
                                break;
                            case 1:
                                tabIcon.setImageResource(R.drawable.ranking_list_week_selected_icon);
                                break;
                            case 2:
                                tabIcon.setImageResource(R.drawable.ranking_list_total_selected_icon);
                                break;
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        switch (index) {
                            case 0:
                                tabIcon.setImageResource(R.drawable.ranking_list_daily_unselected_icon);
                                break;
                            case 1:
                                tabIcon.setImageResource(R.drawable.ranking_list_week_unselected_icon);
                                break;
                            case 2:
                                tabIcon.setImageResource(R.drawable.ranking_list_total_unselected_icon);
                                break;
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {

                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         // Moves the pager. ViewPagerHelper.bind passes the page change back to
                         // the indicator, which then calls onSelected and onDeselected.
                         viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        };

    }

    public void initPager() {
        // Uses the child fragment manager so the pages live and die with this dialog rather than
        // with the activity.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages means no page is ever more than 2 away, so every page
        // stays alive once created.
        viewPager.setOffscreenPageLimit(3);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(navigatorAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds a new RankingListFragment for each page, with the page index as "position" and liveId
     * as "live_owner_id".
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the page that the pager most recently made primary.
         */
        private Fragment currentFragment;

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            RankingListFragment fragment = new RankingListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("live_owner_id", liveId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this whenever the shown page settles, so the field follows the
            // current page.
            currentFragment = (Fragment) object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
            // keeping the existing fragments.
            return POSITION_NONE;
        }
    }
}
