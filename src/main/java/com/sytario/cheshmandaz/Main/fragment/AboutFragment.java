/*
 * Shows the about screen. onCreateView inflates the layout and loads two typefaces from the app's
 * assets. It applies the header face to the title and site labels and the body face to a justified
 * text block filled from the about string. Both labels open the site address in any app that
 * handles a view intent. newInstance stores two strings in the argument bundle, and onCreate reads
 * them back without keeping them.
 */
package com.sytario.cheshmandaz.Main.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.JustifiedTextView;

public class AboutFragment extends Fragment {

    private TextView titleView, siteView;
    private JustifiedTextView commentView;
    private Typeface headerFont, bodyFont;

    /**
     * Puts both values under the keys param1 and param2 before the fragment is attached, so they
     * travel with the fragment's arguments when it is recreated.
     */
    public static AboutFragment newInstance(String param1, String param2) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Both typefaces are rebuilt from the assets each time the view is created, and the fields
        // hold them until the next rebuild.
        headerFont = Typeface.createFromAsset(getActivity().getAssets(), "font/bhoma.ttf");
        bodyFont = Typeface.createFromAsset(getActivity().getAssets(), "font/vazir.ttf");

        titleView = (TextView) view.findViewById(R.id.fh_tv_title_program);
        siteView = (TextView) view.findViewById(R.id.fh_tv_site_program);
        commentView = (JustifiedTextView) view.findViewById(R.id.fh_tv_comment_about);

        titleView.setTypeface(headerFont);
        siteView.setTypeface(headerFont);
        commentView.setTypeFace(bodyFont);
        commentView.setText(getResources().getString(R.string.about));
        // The justified view has its own setters: 16 is passed as its line spacing, and the text
        // size is 14 scaled pixels, so it follows the user's font scale.
        commentView.setLineSpacing(16);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The title and site labels share one action, which parses the site_info string as a URI
        // and hands it to an activity that can view it.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site_info)));
                startActivity(intent);
            }
        });

        siteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site_info)));
                startActivity(intent);
            }
        });

        return view;
    }
}
