/*
 * Pager adapter with one page per ViewPagerObjects constant, in declaration order. Each constant
 * supplies its page layout and title string, and position indexes values() directly.
 */
package co.rentetix.sell;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;

    public ViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        ViewPagerObjects viewpagerobjects = ViewPagerObjects.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching so that the next line can add it explicitly, which
        // instantiateItem must do itself.
        ViewGroup layout = (ViewGroup) inflater.inflate(viewpagerobjects.getLayoutResId(), collection, false);
        collection.addView(layout);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts it back to View.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ViewPagerObjects.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ViewPagerObjects viewpagerobjects = ViewPagerObjects.values()[position];
        return mContext.getString(viewpagerobjects.getTitleResId());
    }

}
