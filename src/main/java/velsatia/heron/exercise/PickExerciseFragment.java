/*
 * Hosts the category tabs for adding exercises to a plan. It reads the plan id and break value
 * from its arguments and passes them to `ExercisePagerAdapter`. It uses the child fragment manager
 * so the tab pages are owned by this fragment.
 */
package velsatia.heron.exercise;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velsatia.heron.R;

public class PickExerciseFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int planId;
    private int breakTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        planId = getArguments().getInt("id_SEND");
        breakTime = getArguments().getInt("BUNDLE_SEND");
        // init view
        View rootView = inflater.inflate(R.layout.pickexericse, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager.setAdapter(new ExercisePagerAdapter(getChildFragmentManager(),getActivity() ,planId, breakTime));
        // Called after the adapter is set, so the tabs take their titles from `getPageTitle`.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }


}
