package com.sytario.cheshmandaz.Main.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.AppUtils;

public class ContactFragment extends Fragment {

    ImageView callIcon;
    LinearLayout contactLayout;

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_contact_us, container, false);

        callIcon = (ImageView) v.findViewById(R.id.fc_iv_call);
        // The call icon stays fully visible for 500 ms, then fades to transparent over 3000 ms.
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(3000);
        fadeOut.setStartOffset(500);
        callIcon.startAnimation(fadeOut);

        // An alpha animation without fill-after returns the view to full opacity when it ends. The
        // icon is therefore set to GONE at that moment, which keeps it hidden and frees its space
        // in the layout.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        contactLayout = (LinearLayout) v.findViewById(R.id.fc_ll_c);
        // Only the Y delta moves. The layout starts 50 times its own height below its place and
        // slides back to zero in one second, so a layout 100 px tall starts 5000 px down.
        TranslateAnimation contactLayoutFade = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 50.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        contactLayoutFade.setDuration(1000);
        contactLayoutFade.setStartOffset(0);
        contactLayout.startAnimation(contactLayoutFade);

        // Once the slide ends, the layout is made VISIBLE, whatever visibility it had before.
        contactLayoutFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contactLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        TextView addressView,phoneView,cellView,emailView,webView;

        addressView = (TextView) v.findViewById(R.id.fc_tv_addr);
        phoneView = (TextView) v.findViewById(R.id.fc_tv_phone);
        cellView = (TextView) v.findViewById(R.id.fc_tv_cell);
        emailView = (TextView) v.findViewById(R.id.fc_tv_email);
        webView = (TextView) v.findViewById(R.id.fc_tv_web);

        // Set Font
        Typeface bodyFont = Typeface.createFromAsset(getActivity().getAssets(), "font/vazir.ttf");

        addressView.setTypeface(bodyFont);
        cellView.setTypeface(bodyFont);
        phoneView.setTypeface(bodyFont);
        emailView.setTypeface(bodyFont);
        webView.setTypeface(bodyFont);

        // The desk and mobile numbers come from separate string resources but go through the same
        // dialing helper.
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dialPhone(getString(R.string.tel), getContext());
            }
        });

        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dialPhone(getString(R.string.mob), getContext());
            }
        });

        ImageView instagramIcon, facebookIcon, telegramIcon, linkedinIcon;
        instagramIcon = (ImageView) v.findViewById(R.id.fc_iv_insta);
        facebookIcon = (ImageView) v.findViewById(R.id.fc_iv_face);
        telegramIcon = (ImageView) v.findViewById(R.id.fc_iv_telg);
        linkedinIcon = (ImageView) v.findViewById(R.id.fc_iv_linked);

        // Each icon passes its profile link from resources, along with the package name of the
        // matching app, to openProfileLink.
        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openProfileLink(getString(R.string.instagram), "com.instagram.android", getContext());
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openProfileLink(getString(R.string.facebook), "com.facebook.katana", getContext());
            }
        });

        telegramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openProfileLink(getString(R.string.telegram), "org.telegram.messenger", getContext());
            }
        });

        linkedinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openProfileLink(getString(R.string.linkedin), "com.linkedin.android", getContext());
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EXTRA_EMAIL takes an array of addresses, here holding one. The text/html type
                // decides which apps the chooser offers, and the user picks the sender.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                emailIntent.setType("text/html");
                startActivity(Intent.createChooser(emailIntent, "Email:"));
            }
        });

        return v;
    }
}
