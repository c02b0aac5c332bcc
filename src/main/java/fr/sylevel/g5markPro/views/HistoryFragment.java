/*
 * Lists history cycles with their scenarios, lets the user flip the date order, and hands a
 * clicked cycle to the host activity after loading its tests. HistoryViewModel gets this fragment
 * as its IDataReady callback and is asked to reorder through setCycleOrder. New data comes back
 * through onUpdate, which swaps the adapter content on the UI thread. Clicks go through a
 * single-thread pool that queries the database off the main thread and then calls
 * OnSelectedCycleListener, which the host must implement.
 */
package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.adapters.HistoryListAdapter;
import fr.sylevel.g5markPro.interfaces.IDataReady;
import fr.sylevel.g5markPro.model.QSCyclePlusQSScenario;
import fr.sylevel.g5markPro.viewModels.HistoryViewModel;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnenix.Collector.QSDataCollector;
import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.QSDatabaseHelper;
import melnenix.QOSI;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnSelectedCycleListener}
 * interface.
 */
public class HistoryFragment extends Fragment implements IDataReady<ArrayList<QSCyclePlusQSScenario>> {


    private OnSelectedCycleListener mListener;
    private HistoryViewModel viewModel;

    HistoryListAdapter adapter;

    ListView cyclesPlusScenariosListView;

    SegmentedGroup sortGroup;

    static ExecutorService pool;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HistoryFragment() {
    }

    @SuppressWarnings("unused")
    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One worker thread, so clicked cycles are loaded one at a time in click order. The field
        // is static and replaced on each onCreate(); the previous pool ends after its queued loads.
        if (pool != null) pool.shutdown();
        pool = Executors.newFixedThreadPool(1);
        adapter = new HistoryListAdapter(getContext());
        // With the instance retained, onCreate is not run again on a configuration change, so the
        // pool and adapter set up above survive while onCreateView runs again for the new views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        cyclesPlusScenariosListView = (ListView) view.findViewById(R.id.history_list);

        viewModel = new HistoryViewModel(this, getContext());

        sortGroup = (SegmentedGroup)view.findViewById(R.id.sort_segmented_control);

        // Only the date sort checks a button; any other default sort leaves the control with
        // nothing checked. The pairing here, date_desc for ascending and date_asc for descending,
        // must match the one in the listener below, or the checked button would disagree with the
        // order it requests.
        switch(viewModel.getDefaultSort()) {

            case date:
                switch (viewModel.getDefaultOrder()) {

                    case ascending:
                        sortGroup.check(R.id.date_desc);
                        break;

                    case descending:
                        sortGroup.check(R.id.date_asc);
                        break;
                }
                break;
        }

        // The listener is set after the initial check above, so showing the default choice does
        // not trigger a reorder through setCycleOrder.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch(checkedId) {

                    case R.id.date_asc:
                        viewModel.setCycleOrder(QSDataCollector.QSCycleSort.date, QSDataCollector.QSCycleOrder.descending);
                        break;

                    case R.id.date_desc:
                        viewModel.setCycleOrder(QSDataCollector.QSCycleSort.date, QSDataCollector.QSCycleOrder.ascending);
                        break;
                }
            }
        });

        cyclesPlusScenariosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                pool.submit(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        // Runs on the pool thread; the cast requires every row of the list to be a
                        // QSCyclePlusQSScenario.
                        QSCycle cycle = ((QSCyclePlusQSScenario)parent.getItemAtPosition(position)).getCycle();

                        // Tests are fetched by cycle id and stored on the cycle itself, so the
                        // listener receives a cycle that already carries its tests.
                        cycle.setTests(QSDatabaseHelper.getInstance(QOSI.getApplicationContext()).qsTestDao().getAllTestsFromIdCycle(cycle.getId()));

                        // Handed on on the UI thread, where the listener commits its fragment
                        // transaction.
                        getActivity().runOnUiThread(() -> mListener.onCycleSelected(cycle));

                        return null;
                    }
                });

            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSelectedCycleListener) {
            mListener = (OnSelectedCycleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnSelectedCycleListener {
        void onCycleSelected(QSCycle selectedCycle);
    }

    @Override
    public void onUpdate(final ArrayList<QSCyclePlusQSScenario> data) {

        // Posted to the UI thread so onUpdate can be called from any thread while the adapter and
        // ListView are touched only there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing before addAll replaces the rows instead of appending to them. Setting
                // the adapter again attaches it to the current ListView, which may be a new one
                // after the view was rebuilt.
                adapter.clear();
                adapter.addAll(data);
                cyclesPlusScenariosListView.setAdapter(adapter);
            }
        });

    }
}
