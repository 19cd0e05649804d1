package com.sytario.cheshmandaz.Main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.Main.ProductsActivity;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.model.Category;
import com.sytario.cheshmandaz.statistics.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {

    /**
     * Static, so the loaded list outlives this instance and is shared with AppData.categories
     * after loading.
     */
    static List<Category> categories;
    private int thumbnailSize;
    /**
     * The current node of the tree, shared by all instances. onCreateView turns it into a root
     * with id -1, so the first listing shows the categories whose parent id is -1.
     */
    public static Category selectedCategory = new Category();
    private AccountHelper localStore;
    CategoryAdapter adapter;
    GridView gridView;
    TextView titleView;
    ArrayList<Category> subCategories = new ArrayList<>();


    public CategoryFragment() {

    }

    /**
     * Find a category according to its id
     *
     * @param id The id of category
     * @return null if not found
     */
    private Category findCategoryById(int id) {
        // A linear scan that returns the first match. It also finds the root entry added in
        // loadCategories, whose id is -1.
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            if (categories.get(i).getId() == id) {
                return categories.get(i);
            }
        }
        return null;
    }

    public static CategoryFragment newInstance(String param1, String param2) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A grid adapter whose list is swapped by setItems. After the first listing it points at
     * subCategories, so grid positions line up with that list.
     */
    public class CategoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List items;
        Context context;

        public CategoryAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        public void setItems(ArrayList items) {
            this.items = items;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail);
            CategoryViewHolder holder = null;

            // A recycled cell is reused, and its name view comes from the tag instead of a second
            // search of the layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lele_cat, null);
                holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.lc_name);
                convertView.setTag(holder);

            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            Category item = (Category) items.get(position);
            holder.nameView.setText(item.getName());

            // position indexes subCategories, which are the adapter's current items. The tapped
            // cell's category becomes the selection and its children are listed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCategory = subCategories.get(position);
                    showSubCategories();
                }
            });

            return convertView;
        }

        class CategoryViewHolder {
            TextView nameView;

        }


    }


    private void loadCategories() {
        DatabaseManager db = new DatabaseManager(getContext());
        try {
            // The fetched list replaces AppData.categories, and the static field below points at
            // the same list, so a change made through one shows in the other.
            AppData.categories.clear();
            db.open();
            AppData.categories = db.getCategoryDao().findAll(AppData.softId);
            db.close();

            categories = AppData.categories;

            // The root entry (id -1, parent 0) joins the list so that moving up from a top-level
            // category, whose parent id is -1, finds it. From the root itself, the lookup asks for
            // id 0.
            selectedCategory.setParentId(0);
            categories.add(selectedCategory);

            if (categories != null) {
                showSubCategories();
            }
        } catch (Exception e) {
            // Any failure while reading closes the database and shows the storage error instead of
            // a listing.
            db.close();
            Toast.makeText(getContext(), R.string.storage_error, Toast.LENGTH_LONG).show();
        }

    }

    private void showSubCategories() {
        // Example: with the root selected (id -1), the categories A (id 3, parent -1) and B (id 7,
        // parent 3) give a grid showing only A. Tapping A selects id 3 and lists B.
        subCategories.clear();
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            if (categories.get(i).getParentId() == selectedCategory.getId()) {
                subCategories.add(categories.get(i));
            }
        }

        if (subCategories.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            adapter.setItems(subCategories);
            adapter.notifyDataSetChanged();
        } else {
            gridView.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), ProductsActivity.class);
            getActivity().startActivityForResult(intent, 24);
        }

        // The root shows its name as it is. Any other selection is formatted into the subcatsof
        // string.
        if (selectedCategory.getId() == -1) {
            titleView.setText(selectedCategory.getName());
        } else {
            titleView.setText(String.format(getString(R.string.subcatsof), selectedCategory.getName()));
        }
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
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        if (selectedCategory == null) {
            selectedCategory = new Category();
        }

        // Each new view resets the shared selection to the root, whatever node an earlier instance
        // left it on.
        selectedCategory.setId(-1);
        selectedCategory.setName(getString(R.string.cats));

        titleView = view.findViewById(R.id.ac_tv_cat);
        gridView = view.findViewById(R.id.ac_lv_cat);

        localStore = new AccountHelper(getContext());
        localStore.open();
        // The adapter starts on this empty list. loadCategories then replaces the field, and
        // setItems later points the adapter at subCategories.
        categories = new ArrayList<>();


        adapter = new CategoryAdapter(getContext(), categories);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = subCategories.get(position);
                showSubCategories();
            }
        });

        // Called last because showSubCategories uses the grid, adapter and title set up above.
        loadCategories();

        return view;
    }

    /**
     * Returns true when the press moved up one level. It returns false when the selection's id is
     * 0, or when its parent id matches no loaded category, which leaves the press to the caller.
     */
    public boolean handleBack() {
        if (selectedCategory.getId() != 0) {
            if (!moveToParent()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean moveToParent() {
        Category parent = findCategoryById(selectedCategory.getParentId());
        if (parent != null) {
            selectedCategory = parent;
            showSubCategories();
            return true;
        }
        return false;
    }



}
