/*
 * Pages a fixed list of BaseFragment instances with HTML-formatted tab titles. The paging calls
 * are paired with show and hide transactions on the activity's support fragment manager. A page
 * coming into range is shown, and a page leaving range is hidden. The context passed in must be a
 * FragmentActivity for those casts to succeed.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.view.ViewGroup;

import com.tornero.peopledeputies.ui.fragment.BaseFragment;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private Context context;
    private List<String> titles;

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentAdapter(Context context, FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        // The short constructor leaves fragments, titles and context null. The count, item and
        // title methods therefore need the four-argument constructor.
        this(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Html.fromHtml(titles.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BaseFragment fragment = fragments.get(position);
        ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }
}
