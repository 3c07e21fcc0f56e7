/*
 * Turns a list of Suit categories into ViewPager pages, one per category. Each page is a fresh
 * three-column RecyclerView of CategoryAdapter cells. A tap turns the cell's position into that
 * item's full image URL and passes it to onPick, which subclasses such as HairApiCallback
 * implement.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.norronix.superherophotosuit.model.CategoryList;
import com.norronix.superherophotosuit.model.Suit;

import java.util.List;

/**
 * A tab and a page of thumbnails for each category of a backend list, as the sticker and
 * background panels show them; a tap hands that picture's URL to onPick.
 */
public abstract class CategoryPagerAdapter extends PagerAdapter {
    public Context context;
    /**
     * Tab count and titles both come from this list, so its order is the tab order.
     */
    public List<Suit> categories;

    public CategoryPagerAdapter(Context context, List<Suit> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Receives the full image URL, not the thumbnail shown in the cell.
     */
    public abstract void onPick(String imageUrl);

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TabLayout.setupWithViewPager reads these titles for the tabs.
        return categories.get(position).getCategoryName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List<CategoryList> items = categories.get(position).getCategoryList();
        RecyclerView grid = new RecyclerView(context);
        // Three columns; a new grid is built each time a page is instantiated.
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(new CategoryAdapter(context, items, new CategoryAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes items, the same list given to the CategoryAdapter, so the
                // picked URL belongs to the tapped cell.
                onPick(items.get(position).getImageUrl());
            }
        }));
        container.addView(grid);
        // The grid itself is the page key: isViewFromObject compares by identity and destroyItem
        // removes it.
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
