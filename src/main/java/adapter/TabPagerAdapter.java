/*
 * Supplies pager pages whose count and titles are fixed at construction, while a FragmentProvider
 * builds each page fragment when it is needed. The constructor throws ExceptionInInitializerError
 * for a null or empty title list and for a count of zero or less. setFragmentProvider must run
 * before the pager first asks for a page.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;
    private List<String> titles;
    private Context context;
    private FragmentProvider fragmentProvider;

    public void setFragmentProvider(FragmentProvider fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentProvider.createFragment(position);
    }

    public interface FragmentProvider {
        Fragment createFragment(int position);
    }

    public TabPagerAdapter(FragmentManager fm, int count, List<String> list, Context context) {
        super(fm);

        if (null != list && !list.isEmpty()) {
            if (count > 0) {
                pageCount = count;
                titles = list;
                this.context = context;
            } else {
                throw new ExceptionInInitializerError("count value error");
            }

        } else {
            throw new ExceptionInInitializerError("list can't be null or empty");
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by position, so the list needs at least count entries. The
        // constructor only checks that it is non-empty.
        return titles.get(position);
    }

}
