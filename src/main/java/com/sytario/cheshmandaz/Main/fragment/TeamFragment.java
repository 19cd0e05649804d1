/*
 * Lists team members by name and image in a ListView backed directly by the shared AppData.team
 * list, and opens MainActivity's team pager at the tapped position. onCreateView builds an inline
 * BaseAdapter that reads AppData.team on every call, then starts loadTeam. loadTeam posts to the
 * stylist endpoint on a worker thread and, on the UI thread, refills the list through
 * AppUtils.updateTeam and notifies the adapter. Members already in AppData.team show at once,
 * before the fetch returns.
 */
package com.sytario.cheshmandaz.Main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

public class TeamFragment extends Fragment {

    private BaseAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        ListView teamList = (ListView) view.findViewById(R.id.ft_lv_team);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return AppData.team.size();
            }

            @Override
            public Object getItem(int position) {
                return AppData.team.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position is used as the item id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, and its name and image are set again on each bind, so
                // nothing from an earlier member stays visible.
                View row = convertView != null ? convertView : inflater.inflate(R.layout.lele_team, parent, false);
                ((TextView) row.findViewById(R.id.lt_tv_name)).setText(AppData.team.get(position).getName());
                // R.drawable.book_default is passed to loadImage as the fallback drawable.
                AppUtils.loadImage(getContext(), (ImageView) row.findViewById(R.id.lt_img), AppData.team.get(position).getImage(), R.drawable.book_default);
                return row;
            }
        };
        teamList.setAdapter(adapter);
        // The host is cast to MainActivity, and the position is passed on as an index into the
        // same AppData.team order.
        teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((MainActivity) getActivity()).openTeamPager(position);
            }
        });

        loadTeam();
        return view;
    }

    private void loadTeam() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL template is filled with 0 and the request body is empty.
                final String response = ApiClient.post(String.format(AppData.ApiEndpoints.phoneStylistUrl, 0), "");
                // A null reply or a detached fragment skips the refresh, leaving the list as it
                // was.
                if (response != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // the list reads AppData.team: refill it on the UI thread
                            AppUtils.updateTeam(response, getContext());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }
}
