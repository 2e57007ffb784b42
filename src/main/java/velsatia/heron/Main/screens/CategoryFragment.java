/*
 * Builds the fixed list of six muscle categories and shows it as a vertical list with a banner ad
 * under it. It first switches resources to the saved language, then pairs translated names from
 * the td_category_name array with GIF assets and hands them to MuscleAdapter. Taps on a row are
 * handled in MuscleAdapter, which opens the exercise list for that row's id.
 */
package velsatia.heron.Main.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {
    private List<MuscleItem> categories;
    private Context context;
    private AdView adView;
    private void setupList(View v){
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.listView);
        categories = new ArrayList<>();
        // The array needs at least six entries, since indexes 0 to 5 are read below.
        String[] title = getActivity().getResources().getStringArray(R.array.td_category_name);

        // Each title is the array entry, a space, then the exercises string; ids 1 to 6 become the
        // CatId that the exercise list later queries.
        categories.add(new MuscleItem(1,title[0] + " " + context.getString(R.string.exercises),"chest1.gif"));
        categories.add(new MuscleItem(2,title[1] + " " + context.getString(R.string.exercises),"c2.gif"));
        categories.add(new MuscleItem(3,title[2] + " " + context.getString(R.string.exercises),"c3.gif"));
        categories.add(new MuscleItem(4,title[3] + " " + context.getString(R.string.exercises),"c4.gif"));
        categories.add(new MuscleItem(5, title[5] + " " + context.getString(R.string.exercises),"c5.gif"));
        categories.add(new MuscleItem(6,title[4] + " " + context.getString(R.string.exercises),"c6.gif"));

        MuscleAdapter adapter = new MuscleAdapter(getActivity(),categories);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutM = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutM);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.catefragment,container,false);
        LocaleHelper localeHelper = new LocaleHelper();
        // This must run before setupList so that the getString calls there already return text in
        // the chosen language, and context is set before setupList because setupList reads it.
        localeHelper.applyLocale(getActivity());
        context = getActivity();
        setupList(v);
        adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return v;
    }
}
