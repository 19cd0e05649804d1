/*
 * Shows the signed-in user's profile from App.currentUser and routes its buttons to the orders
 * screen, the profile-completion activity and a confirmed logout. Views are bound in onCreateView
 * and filled in onResume, so the text is refreshed each time the fragment returns to the
 * foreground, for example after CompleteProfileActivity closes. Whenever the view is created for a
 * user whose registration status is not 4, the completion activity opens at once in mode 0. Both
 * the orders button and logout cast the host to MainActivity, so the fragment depends on being
 * hosted there.
 */
package com.sytario.cheshmandaz.Main.Accounting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.lastseen.Account;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.sai.AppUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by updateProfileView; they stay null until onCreateView binds them, so the update
     * must not run before the view exists.
     */
    TextView nameText;
    TextView mobileText;
    TextView addressText;
    TextView postalCodeText;

    Button logoutButton;
    Button ordersButton;
    Button editButton;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle under ARG_PARAM1 and ARG_PARAM2, which the
        // framework keeps when it re-creates the fragment.
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when no user is set, so the fields keep the layout's text; the name line joins
     * first and last name with one space, e.g. first name A and last name B shows "A B".
     */
    private void updateProfileView() {
        if (App.currentUser != null) {
            nameText.setText(App.currentUser.getFirstName() + " " + App.currentUser.getLastName());
            mobileText.setText(App.currentUser.getMobile());
            addressText.setText(App.currentUser.getAddress());
            postalCodeText.setText(App.currentUser.getPostalCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile2, container, false);

        LinearLayout layoutRoot = (LinearLayout) rootView.findViewById(R.id.mll);
        // Applies the app font to the whole view tree under the root layout before the individual
        // views are looked up.
        AppUtils.applyTypeface(App.vazirFont, layoutRoot);

        nameText = (TextView) rootView.findViewById(R.id.fp_tv_name);
        mobileText = (TextView) rootView.findViewById(R.id.fp_tv_mobile_str);
        TextView emailText = (TextView) rootView.findViewById(R.id.fp_tv_email_str);
        addressText = (TextView) rootView.findViewById(R.id.fp_tv_addr_str);
        postalCodeText = (TextView) rootView.findViewById(R.id.fp_tv_codeposty_str);
        logoutButton = (Button) rootView.findViewById(R.id.fp_btn_logout);
        ordersButton = (Button) rootView.findViewById(R.id.fp_btn_orders);
        editButton = (Button) rootView.findViewById(R.id.fp_btn_edit);

        ordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrders();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 4 opens the completion screen in mode 1; any other status, and no user at
                // all, opens it in mode 0.
                if (App.currentUser != null && App.currentUser.getRegStatus() == 4) {
                    openCompleteProfile(1);
                } else {
                    openCompleteProfile(0);
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

        // if not registered, show complete profile screen
        if (App.currentUser != null && App.currentUser.getRegStatus() != 4) {
            // Runs on every view creation, so each time this view is rebuilt the completion screen
            // opens again while the status is still not 4.
            openCompleteProfile(0);
        }

        return rootView;
    }

    /**
     * The mode travels in the "type" extra of the intent.
     */
    public void openCompleteProfile(int type){
        Intent intent = new Intent(getActivity(), CompleteProfileActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView picks up profile edits made in other
        // activities while this fragment was paused.
        updateProfileView();
    }

    /**
     * Casting the host to MainActivity throws ClassCastException under any other host; it asks the
     * host to show screen 13 with three empty strings.
     */
    public void openOrders(){
        ((MainActivity) getActivity()).showFragment(13, "", "", "");
    }

    /**
     * Order of steps: the in-memory user is cleared, the stored account gets status 0 and an empty
     * code, then the host's navigateAccount runs and a back press is dispatched to leave this
     * screen.
     */
    private void logout(){
        App.currentUser = null;
        AccountHelper helper = new AccountHelper(getContext());
        Account account = helper.getAccount();
        account.setStatus(0);
        account.setCode("");

        ((MainActivity)getActivity()).navigateAccount();
        getActivity().onBackPressed();
    }

    /**
     * Logout runs only from the dialog's positive button; the negative button just cancels the
     * dialog and leaves the user signed in.
     */
    public void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("خروج از اکانت");
        builder.setMessage("آیا مطمئن به خروج هستید؟");
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

}
