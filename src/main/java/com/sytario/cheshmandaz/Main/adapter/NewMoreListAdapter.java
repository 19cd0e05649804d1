/*
 * Feeds a ListView with book rows from R.layout.lele_new_more, showing name, subject, writer,
 * translator, price, cover image and the ordered count stored for that book. Each getView call
 * inflates a new row, sets App.vazirFont on its text views and starts a Picasso image load with a
 * book_default fallback. It also opens a DatabaseManager to read the count and closes it again.
 * Tapping a row calls openMore on the ScrollNewMoreActivity given at construction, passing the
 * position and the book's category title.
 */
package com.sytario.cheshmandaz.Main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.ScrollNewMoreActivity;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.List;

public class NewMoreListAdapter extends BaseAdapter {
    List<Book> items;
    private Context context;
    private ScrollNewMoreActivity activity;
    /**
     * Recreated on each getView call and used only between its open and close there.
     */
    private DatabaseManager dataHelper;

    public NewMoreListAdapter(Context context, List<Book> items, ScrollNewMoreActivity activity) {
        this.items = items;
        this.activity = activity;
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws the list.
     */
    public void setItems(List<Book> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataHelper = new DatabaseManager(context);

        // A fresh row is inflated for every position, so no earlier row's state carries over and
        // nothing needs resetting.
        View view = mInflater.inflate(R.layout.lele_new_more, null);

        context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail);


        TextView titleView = (TextView) view.findViewById(R.id.lnm_tv_title_name_new_more);
        TextView subjectLabel = (TextView) view.findViewById(R.id.lnm_tv_title_subject_new_more);
        TextView subjectView = (TextView) view.findViewById(R.id.lnm_tv_subject_new_more);
        TextView writerLabel = (TextView) view.findViewById(R.id.lnm_tv_title_writer_new_more);
        TextView writerView = (TextView) view.findViewById(R.id.lnm_tv_writer_new_more);
        TextView translatorLabel = (TextView) view.findViewById(R.id.lnm_tv_title_translator_new_more);
        TextView translatorView = (TextView) view.findViewById(R.id.lnm_tv_translator_new_more);
        TextView priceLabel = (TextView) view.findViewById(R.id.lnm_tv_title_price_new_more);
        TextView priceView = (TextView) view.findViewById(R.id.lnm_tv_price_new_more);
        TextView countView = (TextView) view.findViewById(R.id.lnm_tv_count_new_more);
        ImageView imageView = (ImageView) view.findViewById(R.id.lnm_img_new_more);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.lnm_bimg_new_more);
        titleView.setTypeface(App.vazirFont);
        subjectLabel.setTypeface(App.vazirFont);
        subjectView.setTypeface(App.vazirFont);
        writerLabel.setTypeface(App.vazirFont);
        writerView.setTypeface(App.vazirFont);
        translatorLabel.setTypeface(App.vazirFont);
        translatorView.setTypeface(App.vazirFont);
        countView.setTypeface(App.vazirFont);
        priceLabel.setTypeface(App.vazirFont);
        priceView.setTypeface(App.vazirFont);
        titleView.setText(items.get(position).getName());
        subjectView.setText(items.get(position).getSubject());
        writerView.setText(items.get(position).getWriter());
        translatorView.setText(items.get(position).getTranslator());
        priceView.setText(AppUtils.formatPrice(items.get(position).getPriceValue()) + " تومان");

        // The cover loads asynchronously, and book_default is shown if the request fails.
        RequestCreator imageRequest = Picasso.with(context).load(items.get(position).getImage());
        imageRequest.error(R.drawable.book_default);
        imageRequest.into(imageView, new Callback() {
            public void onSuccess() {
            }

            public void onError() {

            }
        });

        // open must come before the DAO call, and close follows right after it. The database is
        // therefore held open only while this one row's count is read, once for each row built.
        dataHelper.open();
        countView.setText(dataHelper.getSefareshDao().getCountByPid(items.get(position).getId()));
        dataHelper.close();

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The whole row is the tap target. The position is the value captured when this row was
        // built, while the category title is read from items at tap time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openMore(position, items.get(position).getCategoryTitle());
            }
        });

        return view;
    }
}
