/*
 * Shows the exercises of one category, or of all categories, for adding to a plan. The arguments
 * give the category, the plan id and the break value. The fragment opens the local database, sets
 * up an `ExerciseAdapter` over an initially empty list, then fills that list in place. Each `cate`
 * row gives an exercise index, and its name, text, image and flags are read from `ex` in the
 * current language. The search box refilters on every keystroke, and a native banner ad is loaded
 * into the layout once it arrives and the view exists.
 */
package velsatia.heron.exercise;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class ExerciseListFragment extends Fragment {

    // recycle
    private RecyclerView recyclerView;
    private ExerciseAdapter adapter;
    private List<ExerciseItem> exercises;
    // data
    private Context context;
    private int categoryId;
    private int breakTime;
    private int planId;
    private SQLiteDatabase database;
    // native ads
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout adContainer;
    private LinearLayout adLayout;

    /**
     * The adapter is built on the same list object that `loadExercises` later fills, so no new
     * list needs to be handed over.
     */
    private void setupRecycler(View rootView) {
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.recyclerDisPlayExercises);
        exercises = new ArrayList<>();
        adapter = new ExerciseAdapter(getContext(), exercises, planId, breakTime);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the exercises of the selected category (all when 0) in the current language.
     */
    private void loadExercises() {
        // Clearing first lets this run again without duplicating rows.
        exercises.clear();
        Cursor cursor;

        if (categoryId == 0) {
            // Category 0 reads every `cate` row, so an exercise listed under two categories
            // appears twice in the All tab.
            cursor = database.query("cate", new String[]{"ExIndex"}, null, null, null, null, null);
        } else {
            cursor = database.query("cate", new String[]{"ExIndex"}, "CatId LIKE ?", new String[]{categoryId + ""}, null, null, null);
        }

        while (cursor.moveToNext()) {
            int exIndex = cursor.getInt(0);
            // Each index must have an `ex` row for the current language; without one,
            // `moveToFirst` fails and reading the cursor throws.
            Cursor cursor2 = database.query("ex",
                    new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"},
                    "ExIndex LIKE ? AND Language LIKE ?",
                    new String[]{exIndex + ""
                            , new LocaleHelper().getLanguage(context)}, null, null, null);
            cursor2.moveToFirst();
            String name = cursor2.getString(0);
            String description = cursor2.getString(1);
            String image = cursor2.getString(2);

            int switchValue = cursor2.getInt(3);
            // The `Favorite` column becomes the item's break-time slot, which `ExerciseAdapter`
            // reads as the in-plan flag. This local variable shadows the field of the same name.
            int breakTime = cursor2.getInt(4);
            int type = cursor2.getInt(5);
            cursor2.close();

            exercises.add(new ExerciseItem(exIndex, name, description, image, switchValue, breakTime,
                    type, 0, 0));
        }
        cursor.close();

        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_load_exercise, container, false);
        // Starts the ad request before the view exists; `onAdLoaded` checks `getView()` for this
        // reason.
        loadNativeAd();
        categoryId = getArguments().getInt("cate");
        breakTime = getArguments().getInt("BUNDLE_SEND");
        planId = getArguments().getInt("id_SEND");
        context = getActivity();
        //database
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        // recycler view
        setupRecycler(rootView);
        loadExercises();
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_food, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Menu callbacks only arrive because `ExercisePagerAdapter` calls
        // `setHasOptionsMenu(true)` on this fragment.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Collapses the search box on submit; returning false leaves the rest of the
                // handling to `SearchView`'s default.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                searchItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A fresh filter runs synchronously on each change, so the list is narrowed on the
                // calling thread with no background step. For example, typing "sq" then "squ"
                // filters the full list twice.
                ExerciseFilter filter = new ExerciseFilter(exercises, adapter);
                filter.publishResults(s, filter.performFiltering(s));
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemListener());

    }

    /**
     * Lets the search item expand and collapse.
     */
    class MenuItemListener implements MenuItemCompat.OnActionExpandListener {
        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void loadNativeAd() {
        // The placement id comes from string resources.
        nativeBannerAd = new NativeBannerAd(getActivity(), getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("PlusOneDummyView", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("PlusOneDummyView", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad || getView() == null) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeBannerAd.unregisterView();
                adContainer = (RelativeLayout) getView().findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Add the Ad view into the ad container.
                adLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(adLayout);

                // Create native UI using the ad metadata.
                RelativeLayout adChoicesContainer = (RelativeLayout) adLayout.findViewById(R.id.ad_choices_container);
                // Add the AdChoices icon
                AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeBannerAd, true);
                // Index 0 puts the AdChoices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);
                TextView nativeAdTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
                TextView nativeAdSponsoredLabel = (TextView) adLayout.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adLayout.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // Uses `INVISIBLE` rather than `GONE`, so the button keeps its space in the
                // layout.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action button are clickable; the icon view is passed
                // separately as the ad's icon.
                nativeBannerAd.registerViewForInteraction(adLayout, nativeAdIconView, clickableViews);
                Log.d("PlusOneDummyView", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("PlusOneDummyView", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("PlusOneDummyView", "Native ad impression logged!");
            }
        });
        nativeBannerAd.loadAd();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title is restored when returning to this screen.
        getActivity().setTitle(getString(R.string.exercises));
    }

    @Override
    public void onDestroyView() {
        // onCreateView opens a new handle each time the view is made.
        database.close();
        super.onDestroyView();
    }
}
