package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.adapters.ScenariosListAdapter;
import fr.sylevel.g5markPro.interfaces.IDataReady;
import fr.sylevel.g5markPro.util.SessionManager;
import fr.sylevel.g5markPro.viewModels.ScenarioListViewModel;

import java.util.ArrayList;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.TestModule.Model.Exceptions.QSGenericException;

/**
 * Lists the team's active scenarios; a row opens ScenarioActivity. The first load after sign-in
 * downloads them, later loads read the local database.
 * Activities that contain this fragment must implement the
 * {@link ScenariosListFragment.OnFragmentInteractionListener} interface.
 */
public class ScenariosListFragment extends Fragment implements IDataReady<ArrayList<QSScenario>> {

    private OnFragmentInteractionListener mListener;
    private ScenarioListViewModel viewModel;
    private SessionManager sessionManager;

    ScenariosListAdapter adapter;

    ListView scenariosListView;

    public ScenariosListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ScenariosListAdapter(getContext());
        viewModel = new ScenarioListViewModel(this);
        try {
            sessionManager = SessionManager.getInstance();
        } catch (QSGenericException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenarios_list, container, false);

        scenariosListView = (ListView) view.findViewById(R.id.scenarios_list);
        scenariosListView.setAdapter(adapter);
        scenariosListView.setOnItemClickListener((parent, v, position, id) -> {
            // ScenarioActivity reads the id back with getLong, so it must go in as a long.
            long scenarioId = adapter.getItem(position).getObjectId();
            startActivity(new Intent(getActivity(), ScenarioActivity.class).putExtra("scenario_id", scenarioId));
        });

        viewModel.refreshScenarioList(sessionManager != null && sessionManager.hasScenarios());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    @Override
    public void onUpdate(final ArrayList<QSScenario> data) {
        // Once a list has arrived, later loads read the local database instead of downloading.
        if (sessionManager != null) sessionManager.setGotScenarios(true);
        // The history screen pairs its cycles with these cached scenarios.
        MyApplication.setCachedScenarios(data);

        // onUpdate arrives on the view model's worker thread.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                adapter.addAll(data);
            }
        });
    }
}
