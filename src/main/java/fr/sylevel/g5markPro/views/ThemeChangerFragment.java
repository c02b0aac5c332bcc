/*
 * Shows the available themes in a vertical RecyclerView. It builds ThemeChangerViewModel from the
 * context stored at creation and hands the view model's items and theme ids to
 * ThemeChangerListAdapter, along with the host activity as the OnThemeChangedListener. onAttach
 * requires the host to implement that interface and throws otherwise.
 */
package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.adapters.ThemeChangerListAdapter;
import fr.sylevel.g5markPro.viewModels.ThemeChangerViewModel;

public class ThemeChangerFragment extends Fragment {


    RecyclerView themeChangerRecyclerView;

    ThemeChangerListAdapter themeChangerListAdapter;

    ThemeChangerViewModel viewModel;

    Context context;

    /**
     * Set from the host in onAttach and cleared in onDetach. The adapter is given the host
     * activity directly rather than this field.
     */
    private OnThemeChangedListener mListener;

    public ThemeChangerFragment() {
        // Required empty public constructor
    }

    public static ThemeChangerFragment newInstance(int columnCount) {
        ThemeChangerFragment fragment = new ThemeChangerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored at creation and later passed to ThemeChangerViewModel in onCreateView.
        context = getContext();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme_changer, container, false);

        themeChangerRecyclerView = (RecyclerView) rootView.findViewById(R.id.thteme_changer_recycler_view);

        // Set the adapter
        themeChangerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        viewModel = new ThemeChangerViewModel(context);
        // The cast of the host activity holds because onAttach has already checked that the
        // activity implements OnThemeChangedListener.
        themeChangerListAdapter = new ThemeChangerListAdapter(viewModel.getItems(), getContext(), (OnThemeChangedListener) getActivity(), viewModel.getThemeIds());
        themeChangerRecyclerView.setAdapter(themeChangerListAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnThemeChangedListener fails here with a
        // RuntimeException.
        if (context instanceof OnThemeChangedListener) {
            mListener = (OnThemeChangedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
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
    public interface OnThemeChangedListener {
        void onThemeChanged(int themeID);
    }
}
