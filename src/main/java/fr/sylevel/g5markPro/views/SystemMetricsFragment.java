/*
 * Fills a RecyclerView with three sections built by DashboardViewModel and keeps them current by
 * observing the metrics manager. onCreateView fetches the manager, builds the adapter and shows
 * the sections once. onResume and onPause start and stop both the location listener and the
 * observer registration, so notifications are requested only while the fragment is resumed. Each
 * notification first refreshes the view model's data, then replaces every section of the adapter
 * on the UI thread. When the manager cannot be obtained, the list stays empty and the lifecycle
 * methods do nothing.
 */
package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.viewModels.DashboardViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.Observable;
import java.util.Observer;

import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Model.Exceptions.QSGenericException;

/**
 * Shows the location, network and device metrics, rebuilt on every QSSystemMetricsManager
 * notification while the fragment is in the foreground.
 * Activities that contain this fragment must implement the
 * {@link SystemMetricsFragment.OnFragmentInteractionListener} interface.
 */
public class SystemMetricsFragment extends Fragment implements Observer {
    private static final String TAG = "systemMetricsFragment";

    private OnFragmentInteractionListener mListener;

    /**
     * Stays null when onCreateView fails to get the manager; onResume and onPause test it before
     * use.
     */
    QSSystemMetricsManager qsSystemMetricsManager = null;
    RecyclerView dashboardRecyclerView;
    SectionedRecyclerViewAdapter dashboardSectionAdapter;
    DashboardViewModel dashboardViewModel;

    public SystemMetricsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_metrics, container, false);

        dashboardRecyclerView = view.findViewById(R.id.system_metrics_recyclerview);
        dashboardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The no-argument getInstance can throw. In that case the view is returned with no adapter
        // or view model, and the manager field stays null.
        try {
            qsSystemMetricsManager = QSSystemMetricsManager.Companion.getInstance();
        } catch (QSGenericException e) {
            Log.e(TAG, "Exception :" + e.getMessage());
            return view;
        }

        dashboardSectionAdapter = new SectionedRecyclerViewAdapter();
        dashboardViewModel = new DashboardViewModel();
        dashboardRecyclerView.setAdapter(dashboardSectionAdapter);
        // Fills the list once at once instead of waiting for the first notification.
        refreshPanel();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (qsSystemMetricsManager == null) return;
        qsSystemMetricsManager.startLocationListener();
        qsSystemMetricsManager.setObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qsSystemMetricsManager == null) return;
        qsSystemMetricsManager.pauseLocationListener();
        qsSystemMetricsManager.removeObserver(this);
    }

    /**
     * Removes and re-adds the three sections in a fixed order: location, network, device.
     * notifyDataSetChanged then redraws the whole list, since item positions may shift.
     */
    private void refreshPanel() {
        dashboardSectionAdapter.removeAllSections();
        dashboardSectionAdapter.addSection(dashboardViewModel.getLocationSection());
        dashboardSectionAdapter.addSection(dashboardViewModel.getNetworkSection());
        dashboardSectionAdapter.addSection(dashboardViewModel.getDeviceSection());
        dashboardSectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications can come from any thread; the sections' lists are refilled and shown on
        // the UI thread.
        if (observable instanceof QSSystemMetricsManager && getActivity() != null) {
            // refresh runs before refreshPanel so the rebuilt sections show the new values; the
            // getActivity check above skips notifications that arrive after detach.
            getActivity().runOnUiThread(() -> {
                dashboardViewModel.refresh();
                refreshPanel();
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface makes attaching fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach stops the fragment from holding its former host.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
