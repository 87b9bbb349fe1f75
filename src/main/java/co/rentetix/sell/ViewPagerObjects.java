/*
 * Each constant pairs a title string resource with its page layout; declaration order fixes the
 * page order, so reordering or inserting a constant changes which page shows where.
 */
package co.rentetix.sell;

/**
 * The onboarding pages, in the order ViewPagerAdapter shows them.
 */
public enum ViewPagerObjects {

    CATALOG(R.string.onboarding_catalog, R.layout.onboarding_catalog),
    MARKET(R.string.onboarding_market, R.layout.onboarding_market),
    POS(R.string.onboarding_pos, R.layout.onboarding_pos);

    private int mTitleResId;
    private int mLayoutResId;

    ViewPagerObjects(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
