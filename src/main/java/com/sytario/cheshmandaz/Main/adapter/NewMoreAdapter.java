/*
 * Feeds a RecyclerView with book rows built from R.layout.lele_new_more: name, subject, writer,
 * translator, list price and, when the book is discounted, a struck-through list price with the
 * discount price beside it. Each holder looks up its views and sets App.vazirFont once.
 * onBindViewHolder fills those views from books and asks Picasso to load the cover, falling back
 * to book_default on failure. Tapping a row calls the OnItemClickListener with the position and
 * the book's category title, and setBooks swaps the list and redraws every row.
 */
package com.sytario.cheshmandaz.Main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.List;

public class NewMoreAdapter extends RecyclerView.Adapter<NewMoreAdapter.NewMoreViewHolder> {

    /**
     * Backing list shared by getItemCount and onBindViewHolder; it must be non-null.
     */
    private List<Book> books;
    private Context appContext;
    private OnItemClickListener listener;

    public NewMoreAdapter(List<Book> books, Context context, NewMoreAdapter.OnItemClickListener listener) {
        this.books = books;
        appContext = context;
        context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail);
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return this.books.size();
    }

    @Override
    public void onBindViewHolder(final NewMoreViewHolder holder, final int position) {
        // The element is stored on the holder as an Object and then cast back to Book, so the
        // click listener below can capture it as a final local.
        Object o = this.books.get(position);
        holder.book = o;
        if (o instanceof Book) {
            final Book book = (Book) holder.book;
            holder.titleView.setText(book.getName());
            holder.subjectView.setText(book.getSubject());
            holder.writerView.setText(book.getWriter());
            // A translator shorter than two characters, such as an empty string or a single
            // placeholder character, hides the whole translator row, while "ab" keeps it visible.
            // getTranslator must not return null here.
            if (book.getTranslator().length() < 2) {
                holder.translatorLayout.setVisibility(View.GONE);
            } else {
                holder.translatorLayout.setVisibility(View.VISIBLE);
            }
            holder.translatorView.setText(book.getTranslator());
            holder.priceView.setText(AppUtils.formatPrice(book.getPriceValue()) + " تومان");
            holder.rebateView.setText(AppUtils.formatPrice(book.getDiscountPriceValue()) + " تومان");

            // Example: a price of 30000 and a discount of 30000 are equal, so the discount row is
            // hidden and the strike-through flag is cleared. A recycled holder needs that clearing
            // because an earlier discounted book may have set the flag. Any difference shows the
            // discount row and strikes the list price through.
            if (book.getPriceValue() == book.getDiscountPriceValue()) {
                holder.discountLayout.setVisibility(View.GONE);
                holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.rebateView.setText(AppUtils.formatPrice(book.getDiscountPriceValue()) + " تومان");
            }

            // Picasso loads the cover asynchronously into the holder's ImageView and shows
            // book_default if loading fails. It replaces any earlier request aimed at the same
            // ImageView, so a recycled holder ends up with this book's image.
            RequestCreator imageRequest = Picasso.with(appContext).load(book.getImage());
            imageRequest.error(R.drawable.book_default);
            imageRequest.into(holder.imageView, new Callback() {
                public void onSuccess() {
                }

                public void onError() {

                }
            });
            // The category title is read from the bound book at tap time, while the position is
            // the one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position,book.getCategoryTitle());
                }
            });

        }
    }

    @Override
    public NewMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.lele_new_more, parent, false);
        return new NewMoreViewHolder(v);
    }


    public class NewMoreViewHolder extends RecyclerView.ViewHolder {
        public Object book;
        final TextView countView;
        final TextView priceView;
        final TextView priceLabel;
        final TextView subjectView;
        final TextView subjectLabel;
        final TextView titleView;
        final TextView writerLabel;
        final TextView writerView;
        final TextView translatorLabel;
        final TextView translatorView;

        ImageView imageView;

        TextView discountView, rebateView;

        LinearLayout translatorLayout,discountLayout;
        public final View itemView;

        /**
         * All lookups and font settings happen here once per holder, so binding only changes text,
         * visibility, paint flags and the image.
         */
        public NewMoreViewHolder(View view) {
            super(view);
            this.itemView = view;
            priceView = (TextView) view.findViewById(R.id.lnm_tv_price_new_more);
            titleView = (TextView) view.findViewById(R.id.lnm_tv_title_name_new_more);
            subjectLabel = (TextView) view.findViewById(R.id.lnm_tv_title_subject_new_more);
            subjectView = (TextView) view.findViewById(R.id.lnm_tv_subject_new_more);
            writerLabel = (TextView) view.findViewById(R.id.lnm_tv_title_writer_new_more);
            writerView = (TextView) view.findViewById(R.id.lnm_tv_writer_new_more);
            translatorLabel = (TextView) view.findViewById(R.id.lnm_tv_title_translator_new_more);
            translatorView = (TextView) view.findViewById(R.id.lnm_tv_translator_new_more);
            priceLabel = (TextView) view.findViewById(R.id.lnm_tv_title_price_new_more);
            translatorLayout =(LinearLayout) view.findViewById(R.id.lnm_ll_translator);
            countView = (TextView) view.findViewById(R.id.lnm_tv_count_new_more);
            imageView = (ImageView) view.findViewById(R.id.lnm_img_new_more);
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.lnm_bimg_new_more);
            discountView = (TextView)view.findViewById(R.id.lnm_tv_discount_new_more);
            rebateView = (TextView)view.findViewById(R.id.lnm_tv_Rebate);
            discountLayout = (LinearLayout)view.findViewById(R.id.lnm_ll_discount);
            // INVISIBLE hides the add area while still reserving its space in the layout.
            view.findViewById(R.id.lnm_ll_add).setVisibility(View.INVISIBLE);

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
            discountView.setTypeface(App.vazirFont);
            rebateView.setTypeface(App.vazirFont);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Stores the given list reference rather than a copy and redraws every row.
     */
    public void setBooks(List<Book> books) {
        this.books = books;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(int position,String categoryTitle);
    }

}
