/*
 * Lists one category's exercises in a two-column grid, with a search box that narrows the grid and
 * a native banner ad. Rows are read from the local SQLite database databasework in the saved
 * language. The category id and title come from arguments set by MuscleAdapter. onCreateView opens
 * the database, builds the adapter, fills the list and starts the ad load in that order, because
 * loadExercises needs both the open database and the adapter. The search filters the same list
 * object the adapter holds, and onDestroyView closes the database and restores the activity title.
 */
package velsatia.heron.Main.screens;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter as its full list; loadExercises fills it in place, so the adapter
     * sees the rows without being given a new list.
     */
    private List<ExerciseItem>exercises;
    private ExerciseAdapter adapter;
    private SQLiteDatabase database;
    private Context context;
    private int categoryId;
    private LinearLayout adContainer;
    private NativeBannerAd nativeAd;
    private RelativeLayout bannerContainer;

    private void setupRecycler(View v){
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerDisPlayExercise);
        exercises = new ArrayList<>();
        // The adapter's context is the activity, which ExerciseAdapter casts to MainActivity when
        // a card is tapped.
        adapter = new ExerciseAdapter(getActivity(), exercises);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }
    private void loadExercises(){
        // Clearing first keeps a repeated call from duplicating rows.
        exercises.clear();
        String[] columns = {"ExIndex"};
        // LIKE without wildcards compares whole values, so categoryId 3 matches CatId 3 but not
        // 13.
        String selection = "CatId LIKE ?";
        String[] selectionArgs = {categoryId + ""};
        // The first query maps the category to its exercise indexes in table cate; each index is
        // then looked up in ex below.
        Cursor cursor = database.query("cate", columns, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()){
            int exIndex = cursor.getInt(0);
            String[] column = {"Name","Description",
                    "Image","Switch",
                    "Favorite","Type"};
            String whereClause = "ExIndex LIKE ? AND Language LIKE ?";
            // The language code is the stored number as text, such as "2" when Spanish was chosen,
            // so only rows in that language are read.
            String[] whereArgs = new String[]{exIndex + "", new LocaleHelper().getLanguage(context)};
            Cursor cursor1 = database.query("ex", column, whereClause, whereArgs, null, null, null);
            // Each ExIndex must have a row in ex for the current language; only the first matching
            // row is read.
            cursor1.moveToFirst();
            String name = cursor1.getString(0);
            String des = cursor1.getString(1);
            String img = cursor1.getString(2);
            int video = cursor1.getInt(3);
            int favorite = cursor1.getInt(4);
            int type = cursor1.getInt(5);
            cursor1.close();
            exercises.add(new ExerciseItem(exIndex,name,des,img,video,favorite,type,0,0));
        }
        cursor.close();
        // Tells the adapter that the shared list changed, since it was filled after setAdapter.
        adapter.notifyDataSetChanged();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.exercisefragment,container,false);
        context = getActivity();
        // Opens the app's private database file, creating an empty one if it does not exist yet.
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);

        categoryId = getArguments().getInt("id_SEND");
        setupRecycler(v);
        loadExercises();
        // The window title shows the category name passed as BUNDLE_SEND.
        getActivity().setTitle(getArguments().getString("BUNDLE_SEND"));

        loadNativeAd();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_food, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit collapses the search box, and returning false lets the SearchView run its
                // default submit handling.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                searchItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke builds a fresh filter over the full list and runs both filtering
                // steps synchronously on the UI thread, so the adapter's visible list follows the
                // current text; empty text shows every exercise.
                ExerciseFilter filter = new ExerciseFilter(exercises,adapter);
                filter.publishResults(s,filter.performFiltering(s));
                return true;
            }
        });

        // Returning true from both callbacks lets the search item expand and collapse normally.
        MenuItemCompat.setOnActionExpandListener(searchItem,new ActionExpandListener());

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void loadNativeAd()
    {
        nativeAd = new NativeBannerAd(getContext(), getString(R.string.fb_native_banner));
        nativeAd.setAdListener(new NativeAdListener(){
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any ad other than the one held in nativeAd, or after the view is
                // gone, are ignored.
                if (nativeAd == null || nativeAd != ad || getView() == null) {
                    return;
                }
                // Clears any earlier view registration before the ad is bound to the new layout.
                nativeAd.unregisterView();

                bannerContainer = (RelativeLayout) getView().findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // The unit layout is inflated without being attached, then added to the banner
                // container explicitly.
                adContainer = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, bannerContainer, false);
                bannerContainer.addView(adContainer);

                RelativeLayout adChoicesContainer = (RelativeLayout) adContainer.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);

                TextView nativeAdTitle = (TextView) adContainer.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adContainer.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adContainer.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIcon = (AdIconView) adContainer.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adContainer.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // The call-to-action button stays in the layout but turns INVISIBLE when the ad
                // has none, so the row keeps its size.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Only the title and the call-to-action button are registered as clickable; the
                // icon view is passed separately to hold the ad icon.
                nativeAd.registerViewForInteraction(adContainer, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }


    class ActionExpandListener implements MenuItemCompat.OnActionExpandListener {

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
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the generic exercises title that onCreateView replaced with the category name.
        getActivity().setTitle(getActivity().getString(R.string.exercises));
        // onCreateView opens a new handle each time the view is made.
        database.close();
    }
}
