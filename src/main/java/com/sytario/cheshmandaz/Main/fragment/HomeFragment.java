package com.sytario.cheshmandaz.Main.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.Main.Product.Products_moreActivity;
import com.sytario.cheshmandaz.Main.ScrollNewMoreActivity;
import com.sytario.cheshmandaz.Main.database.model.Book;

public class HomeFragment extends Fragment {

    private TextView newTitle, newMore, newNashrTitle, newNashrMore, newTodayTitle, newTodayMore;
    private LinearLayout newLayout, newNashrLayout, newTodayLayout;
    /**
     * Static, so every instance shares these faces. onCreateView reloads them each time, and the
     * populate methods read bodyFont, so they depend on that load having run first.
     */
    private static Typeface headerFont, bodyFont;

    public HomeFragment() {

    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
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
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        headerFont = Typeface.createFromAsset(getActivity().getAssets(), "font/bhoma.ttf");
        bodyFont = Typeface.createFromAsset(getActivity().getAssets(), "font/vazir.ttf");

        Resources resources = getResources();
        resources.getDimensionPixelSize(R.dimen.image_thumbnail);

        newLayout = (LinearLayout) view.findViewById(R.id.fh_ll_new_home);
        newNashrLayout = (LinearLayout) view.findViewById(R.id.fh_ll_new_nashr_home);
        newTodayLayout = (LinearLayout) view.findViewById(R.id.fh_ll_new_today_home);

        newTitle = (TextView) view.findViewById(R.id.fh_tv_title_new);
        newMore = (TextView) view.findViewById(R.id.fh_tv_more_new);

        newNashrTitle = (TextView) view.findViewById(R.id.fh_tv_title_new_nashr);
        newNashrMore = (TextView) view.findViewById(R.id.fh_tv_more_new_nashr);

        newTodayTitle = (TextView) view.findViewById(R.id.fh_tv_title_new_today);
        newTodayMore = (TextView) view.findViewById(R.id.fh_tv_more_new_today);

        newMore.setTypeface(headerFont);
        newTitle.setTypeface(headerFont);

        newNashrMore.setTypeface(headerFont);
        newNashrTitle.setTypeface(headerFont);

        newTodayMore.setTypeface(headerFont);
        newTodayTitle.setTypeface(headerFont);

        // The three more labels differ only in their nm_type_new_more value: new, new_nashr or
        // new_today, one for each section.
        newMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeFragment.this.getActivity(), ScrollNewMoreActivity.class);
                i.putExtra("nm_type_new_more", "new");
                startActivity(i);

            }
        });

        newNashrMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeFragment.this.getActivity(), ScrollNewMoreActivity.class);
                i.putExtra("nm_type_new_more", "new_nashr");
                startActivity(i);

            }
        });

        newTodayMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeFragment.this.getActivity(), ScrollNewMoreActivity.class);
                i.putExtra("nm_type_new_more", "new_today");
                startActivity(i);

            }
        });

        // Called after the containers are found and the fonts are loaded, since each method adds
        // rows to its container and styles them with bodyFont.
        populateNew();

        populateNewNashr();

        populateNewToday();

        return view;
    }


    /**
     * Clears the container first, so a second call rebuilds the rows instead of adding another
     * copy. When AppData.newBooks is empty, the section ends up with no rows.
     */
    public void populateNew() {

        newLayout.removeAllViews();

        for(int i = 0; i < AppData.newBooks.size(); i++){

            AppData.newBooks.get(i).getId();

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
            // With a null parent, the inflater does not apply the row root's layout_ attributes.
            // addView then gives the row the container's default layout params.
            View toInflate = mInflater.inflate(R.layout.lele_new_home,null);

            ImageView image = (ImageView) toInflate.findViewById(R.id.lnh_img_new);
            TextView name = (TextView) toInflate.findViewById(R.id.lnh_tv_name);
            TextView writer = (TextView) toInflate.findViewById(R.id.lnh_tv_writer);

            final Book book = AppData.newBooks.get(i);

            name.setTypeface(bodyFont);
            writer.setTypeface(bodyFont);

            // Picasso loads the cover into the row's image and shows book_default if the load
            // fails. The callback does nothing in either case.
            RequestCreator imageLoader = Picasso.with(getContext()).load(book.getImage());
            imageLoader.error(R.drawable.book_default);
            imageLoader.into(image, new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {}
                @Override public void onError() {}
            });

            name.setText(book.getName());
            writer.setText(book.getWriter());

            newLayout.addView(toInflate);

            // A final copy of the loop index, since the listener cannot capture the changing loop
            // variable. With two books, the second row always sends 1.
            final int position = i;

            toInflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The static tag names the source list as new. It is written before
                    // startActivity, so it is already set when the started activity is created.
                    Products_moreActivity.pageSource = "new";

                    Intent i = new Intent(getActivity(),Products_moreActivity.class);
                    i.putExtra("apm_page_product", position);
                    i.putExtra("apm_cat_product", book.getCategoryTitle());
                    startActivity(i);
                }
            });

        }

    }

    /**
     * Repeats populateNew for AppData.newNashrBooks into newNashrLayout. Taps here set the tag
     * new_Nashr, while this section's more label sends new_nashr.
     */
    public void populateNewNashr() {

        newNashrLayout.removeAllViews();

        for(int i = 0; i < AppData.newNashrBooks.size(); i++){

            AppData.newNashrBooks.get(i).getId();

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
            View toInflate = mInflater.inflate(R.layout.lele_new_home,null);

            ImageView image = (ImageView) toInflate.findViewById(R.id.lnh_img_new);
            TextView name = (TextView) toInflate.findViewById(R.id.lnh_tv_name);
            TextView writer = (TextView) toInflate.findViewById(R.id.lnh_tv_writer);

            final Book book = AppData.newNashrBooks.get(i);

            name.setTypeface(bodyFont);
            writer.setTypeface(bodyFont);

            RequestCreator imageLoader = Picasso.with(getContext()).load(book.getImage());
            imageLoader.error(R.drawable.book_default);
            imageLoader.into(image, new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {}
                @Override public void onError() {}
            });

            name.setText(book.getName());
            writer.setText(book.getWriter());

            // The row is added before its listener is set, so every book in the list gets a row
            // even though its cover may still be loading.
            newNashrLayout.addView(toInflate);

            final int position = i;

            toInflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Products_moreActivity.pageSource = "new_Nashr";

                    Intent i = new Intent(getActivity(),Products_moreActivity.class);
                    // The index refers to the book's position within AppData.newNashrBooks,
                    // matching the row order built by this loop.
                    i.putExtra("apm_page_product", position);
                    i.putExtra("apm_cat_product", book.getCategoryTitle());
                    startActivity(i);
                }
            });

        }

    }

    /**
     * Repeats the same steps for AppData.recentBooks into newTodayLayout. Taps set the tag
     * new_today, which is the same string the section's more label sends.
     */
    public void populateNewToday() {

        newTodayLayout.removeAllViews();

        for(int i = 0; i < AppData.recentBooks.size(); i++){

            AppData.recentBooks.get(i).getId();

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
            View toInflate = mInflater.inflate(R.layout.lele_new_home,null);

            ImageView image = (ImageView) toInflate.findViewById(R.id.lnh_img_new);
            TextView name = (TextView) toInflate.findViewById(R.id.lnh_tv_name);
            TextView writer = (TextView) toInflate.findViewById(R.id.lnh_tv_writer);

            final Book book = AppData.recentBooks.get(i);

            name.setTypeface(bodyFont);
            writer.setTypeface(bodyFont);

            // As in the other sections, the cover request runs in the background, and a failed
            // load leaves book_default in the image.
            RequestCreator imageLoader = Picasso.with(getContext()).load(book.getImage());
            imageLoader.error(R.drawable.book_default);
            imageLoader.into(image, new com.squareup.picasso.Callback() {
                @Override public void onSuccess() {}
                @Override public void onError() {}
            });

            name.setText(book.getName());
            writer.setText(book.getWriter());

            newTodayLayout.addView(toInflate);

            final int position = i;

            toInflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Written just before the intent is built, so the most recent tap on any
                    // section decides the tag's value.
                    Products_moreActivity.pageSource = "new_today";

                    Intent i = new Intent(getActivity(),Products_moreActivity.class);
                    i.putExtra("apm_page_product", position);
                    i.putExtra("apm_cat_product", book.getCategoryTitle());
                    startActivity(i);
                }
            });

        }

    }

}
