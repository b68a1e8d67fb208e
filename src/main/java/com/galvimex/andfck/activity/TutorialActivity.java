/*
 * Full-screen onboarding that pages through five fixed tutorial layouts, with a dot indicator and
 * a close button. initViews sets the content view itself, connects the adapter to both the pager
 * and the indicator, logs each selected page and finishes on close.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.TutorialFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TutorialActivity extends BaseFckActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, TutorialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests an immersive sticky, full-screen layout with hidden navigation on the decor
        // view, before the base onCreate runs.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The content view is set here directly, and the base initViews is not called.
        setContentView(R.layout.activity_tutorial);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TutorialAdapter(getSupportFragmentManager()));
        ((CirclePageIndicator) findViewById(R.id.circle_indicator)).setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are logged one-based: position 0 logs /onboarding1 and position 4 logs
                // /onboarding5.
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(TutorialActivity.this, String.format(Locale.ENGLISH, "/onboarding%s", position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity. Page count and content both come from
     * layoutResIds, so adding a layout id adds a page.
     */
    private static class TutorialAdapter extends FragmentPagerAdapter {

        private List<Integer> layoutResIds = Arrays.asList(
                R.layout.fragment_tutorial_1,
                R.layout.fragment_tutorial_2,
                R.layout.fragment_tutorial_3,
                R.layout.fragment_tutorial_4,
                R.layout.fragment_tutorial_5);

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions 0 to getCount() - 1, so get stays within the list.
            return TutorialFragment.newInstance(layoutResIds.get(position));
        }

        @Override
        public int getCount() {
            return layoutResIds.size();
        }
    }
}
