/*
 * Shows a fixed About screen. onAttach keeps the host as a MainActivity, and onCreateView inflates
 * the layout, titles the toolbar and fills a list with four AboutItem rows built from string and
 * drawable resources. onActivityCreated then hands the same toolbar to the activity. The fragment
 * lifecycle runs onCreateView before onActivityCreated, so the toolbar field is already set by the
 * time the activity receives it.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornerel.livefootythree.R;
import com.nornerel.livefootythree.activities.MainActivity;
import com.nornerel.livefootythree.adapters.AdapterAbout;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment {

    private MainActivity activity;
    AdapterAbout adapter;
    RecyclerView recyclerView;

    View rootView, mainContent;

    /**
     * Builds the rows in display order: app name, version, rate, privacy policy. Each row pairs a
     * drawable id with a title and a subtitle read from string resources, so the fragment must be
     * attached for getResources to work.
     */
    private List<AboutItem> buildItems() {
        List<AboutItem> items = new ArrayList<>();
        items.add(new AboutItem(R.drawable.ic_other_appname, getResources().getString(R.string.about_app_name), getResources().getString(R.string.app_name)));
        items.add(new AboutItem(R.drawable.ic_other_build, getResources().getString(R.string.about_app_version),  getResources().getString(R.string.sub_about_app_version)));
        items.add(new AboutItem(R.drawable.ic_other_rate, getResources().getString(R.string.about_app_rate), getResources().getString(R.string.sub_about_app_rate)));
        items.add(new AboutItem(R.drawable.ic_other_privacy, getResources().getString(R.string.about_app_privacy_policy),  getResources().getString(R.string.sub_about_app_privacy_policy)));
        return items;
    }

    /**
     * Plain holder for one row. As a non-static inner class, each instance keeps a reference to
     * the enclosing fragment.
     */
    public class AboutItem {
        private int icon;
        private String title;
        private String subtitle;

        public AboutItem(int icon, String title, String subtitle) {
            this.icon = icon;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getIcon() {
            return icon;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }

    private Toolbar toolbar;

    /**
     * Needs toolbar found in onCreateView and activity assigned in onAttach, which the lifecycle
     * runs first.
     */
    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setSubtitle(getString(R.string.drawer_about));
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
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, null);
        mainContent = getActivity().findViewById(R.id.main_content);

        toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbar();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //set data and list adapter
        adapter = new AdapterAbout(buildItems(),getActivity());
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
