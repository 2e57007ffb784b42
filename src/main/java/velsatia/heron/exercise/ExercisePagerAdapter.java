/*
 * Supplies the exercise-category tabs of the plan builder. Each tab is a new
 * `ExerciseListFragment` given a category id, the plan id and the break value. Tab positions map
 * to category ids directly, except that positions 5 and 6 are swapped, e.g. tab 5 loads category
 * 6. Tab 0 is category 0, which the list fragment treats as all exercises.
 */
package velsatia.heron.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import velsatia.heron.R;

public class ExercisePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private int planId;
    private int  breakTime;

    public ExercisePagerAdapter(FragmentManager fm, Context context, int planId,int breakTime) {
        super(fm);
        this.context = context;
        this.planId = planId;
        this.breakTime = breakTime;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is created per call; the pager's fragment manager decides when `getItem`
        // is called.
        Fragment fragment = new ExerciseListFragment();
        Bundle data = new Bundle();
        // map tab positions to category ids
        if(position == 5){
            position = 6;
        }else if(position == 6){
            position = 5;
        }else if(position == 7){
            position = 101;
        }else if(position == 8){
            position = 100;
        }

        data.putInt("cate", position);
        data.putInt("id_SEND", planId);
        // The keys match what `ExerciseListFragment.onCreateView` reads: "cate", "id_SEND" and
        // "BUNDLE_SEND".
        data.putInt("BUNDLE_SEND", breakTime);
        // Needed so the list fragment's search menu is created.
        fragment.setHasOptionsMenu(true);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getCount() {
        // The pager shows tabs 0 to 6.
        return 7;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tabs 5 and 6 load categories 6 and 5, which the muscle screen titles categories[4] and
        // categories[5].
        String[] categories = context.getResources().getStringArray(R.array.td_category_name);
        switch (position) {
            case 0:
                return context.getString(R.string.all);
            case 1:
                return categories[0];
            case 2:
                return categories[1];
            case 3:
                return categories[2];
            case 4:
                return categories[3];
            case 5:
                return categories[4];
            case 6:
                return categories[5];
            default:
                return "";
        }
    }
}
