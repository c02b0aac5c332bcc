/*
 * Shows the actions of one history cycle in a vertical list. The cycle comes from setCycle if that
 * was called before the view is created, otherwise from the cycle cached in MyApplication.
 * getCycle keeps whichever it found, so later calls return the same object. onCreateView builds a
 * HistoryDetailsViewModel from that cycle and hands its items to a ResultActionListAdapter. The
 * hosting activity must implement OnListFragmentInteractionListener or attaching fails.
 */
package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.adapters.ResultActionListAdapter;
import fr.sylevel.g5markPro.viewModels.HistoryDetailsViewModel;

import qosi.fr.qosiui.Results.QSResultsViewModel;

import melnenix.Database.room.Entities.QSCycle;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class HistoryDetailsFragment extends Fragment implements LifecycleOwner {


    private static final String TAG = "Hdetails";

    private OnListFragmentInteractionListener mListener;

    HistoryDetailsViewModel viewModel;
    ResultActionListAdapter resultActionAdapter;
    RecyclerView actionsRecyclerView;
    private QSCycle cycle;

    private QSResultsViewModel qsResultsViewModel;

    @SuppressWarnings("unused")
    public static HistoryDetailsFragment newInstance(int columnCount) {
        HistoryDetailsFragment fragment = new HistoryDetailsFragment();
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HistoryDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment and the activity's other fragments share one
        // QSResultsViewModel instance.
        if(qsResultsViewModel == null) qsResultsViewModel = ViewModelProviders.of(getActivity()).get(QSResultsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_details, container, false);

        // Set the adapter
        actionsRecyclerView = (RecyclerView) view.findViewById(R.id.result_actions_recycler_view);
        actionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Built on every view creation, so it uses whatever getCycle returns at that moment, which
        // is null when no cycle was set and none is cached.
        viewModel = new HistoryDetailsViewModel(getCycle());
        resultActionAdapter = new ResultActionListAdapter(viewModel.getItems(), getContext());
        actionsRecyclerView.setAdapter(resultActionAdapter);

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here means a host that lacks the interface is caught as soon as the fragment is
        // attached.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to the activity it has left.
        mListener = null;
    }

    public QSCycle getCycle() {

        // Once a cycle is stored it takes precedence over the application cache, so a later change
        // to the cached selection does not reach this fragment.
        if(cycle != null) return cycle;

        else {

            if(MyApplication.hasCachedSelectedHistory()) {
                cycle = MyApplication.getCachedSelectedHistory();
                return  cycle;
            }

            else return null;

        }
    }

    public void setCycle(QSCycle cycle) {
        this.cycle = cycle;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Object item);
    }
}
