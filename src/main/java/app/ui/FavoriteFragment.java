/*
 * Lists the channels saved in FavoriteStore under a titled toolbar, with an empty-state layout
 * when there are none. onCreateView reads the store and builds the adapter, and onResume reads it
 * again and swaps in a new adapter, so changes made while the fragment was hidden show on return.
 * On first display, onResume runs just after onCreateView, so the store is read twice.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.activities.MainActivity;
import com.nornerel.livefootythree.adapters.AdapterFavorite;
import com.nornerel.livefootythree.models.Channel;

import java.util.ArrayList;
import java.util.List;

import database.FavoriteStore;

public class FavoriteFragment extends Fragment {

    View rootView, mainContent;
    RecyclerView recyclerView;
    AdapterFavorite adapter;
    FavoriteStore favoriteStore;
    private List<Channel> favorites = new ArrayList<>();
    LinearLayout emptyView;

    private MainActivity activity;
    private Toolbar toolbar;

    /**
     * Needs toolbar found in onCreateView and activity set in onAttach, which the lifecycle runs
     * first.
     */
    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setSubtitle(getString(R.string.tab_favorite));
        activity.setSupportActionBar(toolbar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.initToolbar(toolbar);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a MainActivity host; setupToolbar and onActivityCreated both use this field.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, null);
        mainContent = getActivity().findViewById(R.id.main_content);

        toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbar();

        emptyView = rootView.findViewById(R.id.lyt_no_favorite);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //set data and list adapter
        favoriteStore = new FavoriteStore(getActivity());
        favorites = favoriteStore.getAllFavorites();

        adapter = new AdapterFavorite(getActivity(), recyclerView, favorites);
        recyclerView.setAdapter(adapter);

        if (favorites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the empty layout but keeps its space in the layout, unlike GONE.
            emptyView.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Rebuilding the adapter with the fresh list is how the screen picks up favorites added or
     * removed elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        favorites = favoriteStore.getAllFavorites();

        // set data and list adapter
        adapter = new AdapterFavorite(getActivity(), recyclerView, favorites);
        recyclerView.setAdapter(adapter);

        if (favorites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

}
