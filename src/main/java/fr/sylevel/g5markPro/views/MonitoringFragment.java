/*
 * Shows one of two buttons that start or stop monitoring through the QOSI library, and swaps which
 * one is visible on each click. When the view is built, QOSI.isMonitoring() decides which button
 * is shown. onCreate registers a status listener that logs each monitoring event and, when
 * monitoring starts, adds an "ACTION_1" event log to the current session. The host context must
 * implement OnFragmentInteractionListener: onAttach throws if it does not, and onButtonPressed
 * forwards a Uri to it only while the fragment is attached.
 */
package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import fr.sylevel.g5markPro.R;

import melnenix.Monitoring.IQSMonitoringStatusListener;
import melnenix.Monitoring.QSMonitoringLogType;
import melnenix.Monitoring.QSMonitoringSessionDuration;
import melnenix.QOSI;
import melnenix.TestModule.Model.Exceptions.QSGenericException;

/**
 * Fragment that starts and stops the monitoring.
 * Activities that contain this fragment must implement the
 * {@link MonitoringFragment.OnFragmentInteractionListener} interface.
 */
public class MonitoringFragment extends Fragment {
    private static final String TAG = "monitoringFragment";

    private Button launchMonitoring, stopMonitoring;

    private OnFragmentInteractionListener mListener;

    public MonitoringFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with an empty arguments bundle.
     *
     * @return A new instance of fragment MonitoringFragment.
     */
    public static MonitoringFragment newInstance(String param1, String param2) {
        // Both parameters are ignored, so every instance gets the same empty arguments bundle.
        MonitoringFragment fragment = new MonitoringFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This is registered in onCreate, so it runs once per new fragment instance, not on each
        // rebuild of the view.
        QOSI.setMonitoringStatusListener(new IQSMonitoringStatusListener() {
            @Override
            public void onMonitoringExpired() {
                Log.d("MonitoringFragment", "=================== onMonitoringExpired ===============");
            }

            @Override
            public void onLastSessionDestroyed() {
                Log.d("MonitoringFragment", "==================== onLastSessionDestroyed =================");
            }

            @Override
            public void onMonitoringStopped() {
                Log.d("MonitoringFragment", "======================= onMonitoringStopped =====================");
            }

            @Override
            public void onMonitoringStarted() {
                Log.d("MonitoringFragment", "======================= onMonitoringStarted =======================");
                // The event is added from inside the started callback, so that a current session
                // exists to receive it.
                QOSI.addMonitoringLogToCurrentSession(QSMonitoringLogType.event, "ACTION_1");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_monitring, container, false);

        this.launchMonitoring = view.findViewById(R.id.launch_monitoring);
        this.stopMonitoring = view.findViewById(R.id.stop_monitoring);

        // Both calls read the same flag, so exactly one of the two buttons is visible.
        launchMonitoring.setVisibility(QOSI.isMonitoring() ? View.GONE : View.VISIBLE);
        stopMonitoring.setVisibility(QOSI.isMonitoring() ? View.VISIBLE : View.GONE);
        launchMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The session duration is always. A QSGenericException is only printed, and
                    // the swap below still runs whatever the outcome.
                    QOSI.startMonitoring(getContext(), QSMonitoringSessionDuration.always);
                } catch (QSGenericException e) {
                    e.printStackTrace();
                }
                // Here view is the clicked launch button; the parameter shadows the outer view.
                view.setVisibility(View.GONE);
                stopMonitoring.setVisibility(View.VISIBLE);
            }
        });

        stopMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch button is shown before stopMonitoring is called, so it reappears even
                // if the stop call throws.
                launchMonitoring.setVisibility(View.VISIBLE);
                try {
                    QOSI.stopMonitoring(getContext());
                } catch (QSGenericException e) {
                    e.printStackTrace();
                }
                view.setVisibility(View.GONE);
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        // mListener is null between onDetach and the next onAttach, so the call is skipped then.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, as soon as the fragment is
        // attached.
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
}
