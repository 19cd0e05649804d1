/*
 * Shows team members one per page in a ViewPager, starting at the position given to newInstance.
 * The inline PagerAdapter reads AppData.team for the count and content. It inflates each page with
 * name, description and image, adds it to the container and returns the page view itself as its
 * key. isViewFromObject compares that key by identity, and destroyItem removes the same view.
 */
package com.sytario.cheshmandaz.Main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.Main.database.model.TeamMember;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.AppUtils;

public class TeamPagerFragment extends Fragment {

    /**
     * position should be a valid index into AppData.team, so that the first page matches the
     * member that was tapped.
     */
    public static TeamPagerFragment newInstance(int position) {
        TeamPagerFragment fragment = new TeamPagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_pager, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.ftp_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return AppData.team.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TeamMember member = AppData.team.get(position);
                View page = inflater.inflate(R.layout.lele_team_page, container, false);
                ((TextView) page.findViewById(R.id.ltp_tv_name)).setText(member.getName());
                ((TextView) page.findViewById(R.id.ltp_tv_desc)).setText(member.getDescription());
                AppUtils.loadImage(getContext(), (ImageView) page.findViewById(R.id.ltp_img), member.getImage(), R.drawable.book_default);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        // setCurrentItem runs after setAdapter so the position has pages to land on, and
        // getArguments() is only set when the fragment is made through newInstance.
        pager.setCurrentItem(getArguments().getInt("position"));
        return view;
    }
}
