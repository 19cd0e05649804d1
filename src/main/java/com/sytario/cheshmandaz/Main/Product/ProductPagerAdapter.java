/*
 * Supplies a ViewPager with one swipeable page per Book in a list, filling a detail layout with
 * the book's text fields, prices, HTML description and cover image. The ViewPager calls
 * instantiateItem to build and attach a page and destroyItem to remove it. The page view itself
 * serves as the item key that isViewFromObject checks. The book list sits in a static field, so
 * every instance shares it and each constructor call replaces it. Pressing a page's add button
 * passes that page's Book to the OnAddClickListener given at construction.
 */
package com.sytario.cheshmandaz.Main.Product;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.sai.AppUtils;
import com.sytario.cheshmandaz.sai.TouchImageView;

import java.util.List;

public class ProductPagerAdapter extends PagerAdapter {
    /**
     * Read by getCount and instantiateItem; because it is static, every instance uses the list
     * from the most recently constructed adapter.
     */
    private static List<Book> products;
    private AccountHelper sessionManager;
    /**
     * This field and the view fields below are reassigned on every instantiateItem call, so they
     * point at the most recently built page, which need not be the one on screen.
     */
    private LinearLayout rootLayout;
    private TextView subjectView;
    private TextView titleView;
    private TextView publicationView;
    private TextView priceView;
    private TextView discountView;
    private TextView subjectMoreView;
    private TextView writerView;
    private TextView translatorView;
    private TextView publisherView;
    private TextView yearView;
    private TextView chapterView;
    private TextView isbnView;
    private TextView typeView;
    private TextView formatView;
    private TextView countView;
    private TouchImageView imageView;
    private Button addButton;
    private TextView categoryView;
    private TextView copiesView;
    private TextView descriptionView;
    private LayoutInflater inflater;
    private Context context;
    private TextView finalPriceView;
    private OnAddClickListener listener;

    public ProductPagerAdapter(Context context, List<Book> books, OnAddClickListener listener) {
        this.listener = listener;
        ProductPagerAdapter.products = books;
        // Pages are inflated through the passed context, so they use that context's resources and
        // theme.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes the view that instantiateItem returned as this position's key; the cast expects
        // the page root to be a LinearLayout.
        container.removeView((LinearLayout) view);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching to the container; the view is added explicitly at the end,
        // once all fields are filled.
        View contentView = this.inflater.inflate(R.layout.activity_products_more, container, false);
        // The ViewPager passes positions from 0 to getCount() - 1, so position indexes the static
        // list directly.
        Book book = products.get(position);
        DatabaseManager controller = new DatabaseManager(this.context);
        this.sessionManager = new AccountHelper(this.context);
        this.sessionManager.open();
        Typeface font = Typeface.createFromAsset(this.context.getAssets(), "font/vazir.ttf");
        this.context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail);
        LinearLayout root = (LinearLayout) contentView.findViewById(R.id.mll);
        this.rootLayout = root;
        AppUtils.applyTypeface(App.vazirFont, root);
        this.subjectView = (TextView) contentView.findViewById(R.id.apm_tv_subject_products);
        this.titleView = (TextView) contentView.findViewById(R.id.apm_tv_title_products);
        this.publicationView = (TextView) contentView.findViewById(R.id.apm_tv_entesharat_products);

        this.priceView = (TextView) contentView.findViewById(R.id.apm_tv_price_products);
        this.discountView = (TextView) contentView.findViewById(R.id.apm_tv_discount_products);

        TextView moreTitleView = (TextView) contentView.findViewById(R.id.apm_tv_more_products);
        TextView subjectLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_subject_more_products);
        this.subjectMoreView = (TextView) contentView.findViewById(R.id.apm_tv_subject_more_products);
        TextView writerLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_writer_more_products);
        this.writerView = (TextView) contentView.findViewById(R.id.apm_tv_writer_more_products);
        TextView translatorLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_translator_more_products);
        this.translatorView = (TextView) contentView.findViewById(R.id.apm_tv_translator_more_products);
        TextView publisherLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_publisher_more_products);
        this.publisherView = (TextView) contentView.findViewById(R.id.apm_tv_publisher_more_products);
        TextView yearLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_year_more_products);
        this.yearView = (TextView) contentView.findViewById(R.id.apm_tv_year_more_products);
        TextView chapterLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_chap_more_products);
        this.chapterView = (TextView) contentView.findViewById(R.id.apm_tv_chap_more_products);
        TextView isbnLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_shabak_more_products);
        this.isbnView = (TextView) contentView.findViewById(R.id.apm_tv_shabak_more_products);
        TextView typeLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_type_more_products);
        this.typeView = (TextView) contentView.findViewById(R.id.apm_tv_type_more_products);
        TextView formatLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_qhate_more_products);
        this.formatView = (TextView) contentView.findViewById(R.id.apm_tv_qhate_more_products);
        TextView countLabel = (TextView) contentView.findViewById(R.id.apm_tv_title_count_more_products);
        this.countView = (TextView) contentView.findViewById(R.id.apm_tv_count_more_products);
        this.imageView = (TouchImageView) contentView.findViewById(R.id.apm_img_products);
        this.addButton = (Button) contentView.findViewById(R.id.apm_btn_plus);
        this.categoryView = (TextView) contentView.findViewById(R.id.apm_tv_cat_more_products);
        this.copiesView = (TextView) contentView.findViewById(R.id.apm_tv_counts_more_products);
        this.descriptionView = (TextView) contentView.findViewById(R.id.apm_tv_desc_more_products);
        TextView priceMoreView = (TextView) contentView.findViewById(R.id.apm_tv_price_more_products);
        this.finalPriceView = (TextView) contentView.findViewById(R.id.apm_tv_dprice_more_products);
        // Row for the translator, hidden below for books that have none.
        TableRow trTranslator = (TableRow) contentView.findViewById(R.id.apm_tr_traslator);

        this.subjectView.setText(book.getSubject());
        this.titleView.setText(book.getName());
        this.categoryView.setText(book.getCategory());
        this.publicationView.setText(book.getNote());
        this.priceView.setText(AppUtils.formatPrice(book.getPriceValue()) + " تومان");
        this.subjectMoreView.setText(book.getSubject());
        this.writerView.setText(book.getWriter());
        // A translator string shorter than 2 characters, such as an empty one, hides the row; the
        // text is still set on the hidden view.
        if (book.getTranslator().length() < 2) {
            trTranslator.setVisibility(View.GONE);
        }
        this.translatorView.setText(book.getTranslator());
        this.publisherView.setText(book.getPublisher());
        this.yearView.setText(book.getYear());
        this.chapterView.setText(book.getChapters());
        this.isbnView.setText(book.getIsbn());
        this.typeView.setText(book.getType());
        this.formatView.setText(book.getFormat());
        this.countView.setText(String.valueOf(book.getPages()));
        this.copiesView.setText(book.getComment());
        this.finalPriceView.setText(AppUtils.formatNumberString(book.getDiscountPrice()) + " تومان");
        // Html.fromHtml with a flags argument exists from API 24; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.descriptionView.setText(Html.fromHtml(book.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            this.descriptionView.setText(Html.fromHtml(book.getDescription()));
        }
        // Equal values mean no discount, so only the plain price shows. Otherwise, with a price of
        // 50000 and a discounted value of 40000, 50000 is struck through and 40000 appears in the
        // discount view.
        if (book.getDiscountPriceValue() == book.getPriceValue()) {
            this.discountView.setVisibility(View.GONE);
        } else {
            // OR-ing in the strike-through flag keeps the view's existing paint flags.
            this.priceView.setPaintFlags(this.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.discountView.setText(AppUtils.formatPrice(book.getDiscountPriceValue()) + " تومان");
        }
        // Picasso loads the cover asynchronously into this page's image view and falls back to
        // book_default if the load fails.
        RequestCreator requestCreator = Picasso.with(this.context).load(book.getImage());
        requestCreator.error(R.drawable.book_default);
        // the image load result is not handled
        requestCreator.into(this.imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the local book captured for this page, not a field, so each page reports
                // its own book even after later pages overwrite the view fields.
                listener.onAddClick(book);
            }
        });
        // The view returned here becomes the key that isViewFromObject and destroyItem receive.
        container.addView(contentView);
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because the key object is the page view itself.
        return view == object;
    }

    /**
     * Implemented by the hosting screen to react to a page's add button; Products_moreActivity
     * opens the quantity screen from it.
     */
    public interface OnAddClickListener {
        void onAddClick(Book book);
    }
}
