/*
 * Builds the settings screen: logout, a release-page link, a segmented unit picker, a button that
 * opens the theme chooser, three upload sections for results, screenshots and sessions, and
 * read-only team name and app version. Each upload section reads its pending count from
 * SettingsViewModel and shows it through its render method. On click it hides its action, starts
 * the view model upload with a completion handler and a progress callback, and renders again when
 * the upload ends. mContext must be set in onAttach before onCreateView, since every count query
 * passes it, and the host must implement OnFragmentInteractionListener.
 */
package fr.sylevel.g5markPro.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fr.sylevel.g5markPro.MyApplication;
import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.interfaces.IProgressUpdate;
import fr.sylevel.g5markPro.util.SessionManager;
import fr.sylevel.g5markPro.viewModels.SettingsViewModel;

import info.hoang8f.android.segmented.SegmentedGroup;

import melnenix.QOSI;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.Exceptions.QSTestError;

public class SettingsFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;

    private static String TAG = "Settings";

    TextView logout;

    /**
     * Each upload section has three views: the send action, the remaining-count label, and a
     * progress bar that takes the action's place while sending.
     */
    TextView sendingResult;
    TextView remainingData;

    ProgressBar sendingCycleProgress;

    TextView sendingScreenshots;
    TextView remainingScreenshots;

    ProgressBar sendingScreenshotsProgress;

    TextView sendingSessions;
    TextView remainingSessions;

    ProgressBar sendingSessionsProgress;

    TextView teamName;

    /**
     * Set in onAttach, which runs before onCreateView, then passed to every view model count query
     * and used when building the unit group.
     */
    Context mContext;

    /**
     * Running totals for each upload, reset to zero on each click and increased by every progress
     * callback. They are fields rather than locals because the anonymous callbacks must change
     * them, and Java only lets those classes capture effectively final locals.
     */
    int nbCyclesSent = 0;
    int nbScreenshotsSent = 0;
    int nbSessionsSent = 0;

    // Unit radio button ids start here so a checked id maps back to a unit index
    private static int baseID = 99999999;

    /**
     * Filled by buildUnitGroup with one radio button per entry in viewModel.units.
     */
    SegmentedGroup unitGroup;

    ImageView themeSwitcher;
    TextView appVersion;
    TextView releaseURL;

    /**
     * Obtained in onCreate; onCreateView later reads the team name from it.
     */
    SessionManager sessionManager;
    SettingsViewModel viewModel;

    public SettingsFragment() {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance(String param1, String param2) {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The theme is applied to the activity here, before onCreateView inflates the layout,
            // so the inflated views use the chosen theme. If getInstance throws, the error is
            // printed and the fragment keeps its current theme.
            sessionManager = SessionManager.getInstance();
            getActivity().setTheme(sessionManager.getAppTheme());
        } catch (QSGenericException e) {
            e.printStackTrace();
        }
        viewModel = new SettingsViewModel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // The click returns early when the fragment has no activity, so a tap that arrives after
        // detaching does nothing.
        logout = (TextView) rootView.findViewById(R.id.logout_textview);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                SessionManager manager = null;
                try {
                    manager = SessionManager.getInstance();
                } catch (QSGenericException e) {
                    e.printStackTrace();
                }
                // When logoutUser returns false, a toast reports that the portal could not be
                // reached. Otherwise the app's current fragment id is set back to the scenarios
                // list.
                if (!manager.logoutUser()) {
                    Toast.makeText(SettingsFragment.this.getContext(), "Sorry, cannot logout user because connection to portal is impossible", Toast.LENGTH_LONG).show();
                } else {
                    MyApplication.setCurrentFragmentId(MyApplication.ID_FRAGMENT_SCENARIOS_LIST);
                }
            }
        });

        releaseURL = (TextView) rootView.findViewById(R.id.application_update_textview);
        releaseURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the release link from string resources in whichever app handles
                // ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_release))));
            }
        });

        unitGroup = (SegmentedGroup) rootView.findViewById(R.id.unit_segmented_control);
        // The buttons and their initial checked state are set before this listener is attached, so
        // building the group does not call setUnit.
        buildUnitGroup();
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids are baseID plus the unit index, so subtracting baseID gives the index
                // back. For example, the third button has id 100000001 and selects
                // viewModel.units[2].
                viewModel.setUnit(viewModel.units[checkedId - baseID]);
            }
        });

        themeSwitcher = (ImageView) rootView.findViewById(R.id.theme_choice);
        themeSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                // Replaces the whole content container with the theme chooser, tagged by its
                // canonical class name, using the slide-left animations for entering and leaving.
                ThemeChangerFragment fragment = new ThemeChangerFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
                fragmentTransaction.replace(R.id.content, fragment, ThemeChangerFragment.class.getCanonicalName());
                fragmentTransaction.commit();
            }
        });

        sendingResult = (TextView) rootView.findViewById(R.id.result_send_Action);
        remainingData = (TextView) rootView.findViewById(R.id.result_send_remaining);
        sendingCycleProgress = (ProgressBar) rootView.findViewById(R.id.sending_cycles_progressbar);
        // This first render runs before any click and decides whether the send action is shown at
        // all: with zero pending results it stays hidden.
        renderRemainingCyclesToSend(viewModel.getSizeOfDataToSend(mContext));
        sendingResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when each upload starts, with the running total back at zero. It is the
                // divisor for the progress percentage and the count restored on error.
                final int nbToSend = viewModel.getSizeOfDataToSend(mContext);
                // Reset so that a second upload does not add onto the first upload's total.
                nbCyclesSent = 0;
                if (getActivity() != null) {
                    // runOnUiThread makes these view changes happen on the main thread. The
                    // progress bar stays visible until a render method hides it again.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendingResult.setVisibility(View.INVISIBLE);
                            sendingCycleProgress.setVisibility(View.VISIBLE);
                        }
                    });
                }

                viewModel.sendResults(new ICompletionHandler() {
                    @Override
                    public void onSuccess(Object o) {
                        // On success the count is read again from the view model rather than
                        // computed, so anything still pending is shown and the send action stays
                        // visible.
                        final int nbOfCyclesLeftToSend = viewModel.getSizeOfDataToSend(mContext);
                        renderRemainingCyclesToSend(nbOfCyclesLeftToSend);
                    }

                    @Override
                    public void onError(QSTestError qsTestError, String s, Object o) {
                        // On error the count read when this upload started is shown again. This
                        // also hides the progress bar and shows the send action again.
                        renderRemainingCyclesToSend(nbToSend);
                    }
                }, new IProgressUpdate<Integer>() {
                    @Override
                    public void didProgress(Integer nb) {
                        // Each callback reports how many items were just sent, not a running
                        // total, so the values are summed here. With nbToSend 12 and callbacks of
                        // 2 then 1, nbCyclesSent is 3, the label reads "9 results to send" and the
                        // bar is set to 25.
                        nbCyclesSent += nb;
                        Log.d(TAG,"nb scycles sent = " + nbCyclesSent + " progression = " + ((float)nbCyclesSent * 100.f / (float)nbToSend) + "%");
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The plural suffix is added only when more than one item is
                                    // left, so both 1 and 0 give the singular "result".
                                    remainingData.setText(String.format("%d result%s to send", nbToSend - nbCyclesSent, (nbToSend - nbCyclesSent > 1) ? "s" : ""));
                                    sendingCycleProgress.setProgress((int) ((float)nbCyclesSent * 100.f / (float)nbToSend));
                                }
                            });
                        }
                    }
                });
            }
        });

        sendingScreenshots = (TextView) rootView.findViewById(R.id.screenshots_send_Action);
        remainingScreenshots = (TextView) rootView.findViewById(R.id.screenshots_send_remaining);
        sendingScreenshotsProgress = (ProgressBar) rootView.findViewById(R.id.sending_screenshots_progressbar);
        // Same initial render as for results: the action stays hidden when no screenshots are
        // pending.
        renderRemainingScreenshotsToSend(viewModel.getSizeOfScreenshotsToSend(mContext));
        sendingScreenshots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int nbScreenshotsToSend = viewModel.getSizeOfScreenshotsToSend(mContext);
                nbScreenshotsSent = 0;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendingScreenshots.setVisibility(View.INVISIBLE);
                            sendingScreenshotsProgress.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // Same flow as results: hide the action, upload, then re-render from storage on
                // success or from the count read at the start on error.
                viewModel.sendScreenShots(new ICompletionHandler() {
                    @Override
                    public void onSuccess(Object o) {
                        final int nbOfScreenshotsLeftToSend = viewModel.getSizeOfScreenshotsToSend(mContext);
                        renderRemainingScreenshotsToSend(nbOfScreenshotsLeftToSend);
                    }

                    @Override
                    public void onError(QSTestError qsTestError, String s, Object o) {
                        renderRemainingScreenshotsToSend(nbScreenshotsToSend);
                    }
                }, new IProgressUpdate<Integer>() {
                    @Override
                    public void didProgress(Integer nb) {
                        // The cast truncates the percentage: with 7 to send and 3 sent, 42.86
                        // becomes 42 and the label shows "4 screenshots to send".
                        nbScreenshotsSent += nb;
                        Log.d(TAG,"nb screenshots sent = " + nbScreenshotsSent + " progression = " + ((float)nbScreenshotsSent * 100.f / (float)nbScreenshotsToSend) + "%");
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    remainingScreenshots.setText(String.format("%d screenshot%s to send", nbScreenshotsToSend - nbScreenshotsSent, (nbScreenshotsToSend - nbScreenshotsSent > 1) ? "s" : ""));
                                    sendingScreenshotsProgress.setProgress((int) ((float)nbScreenshotsSent * 100.f / (float)nbScreenshotsToSend));
                                }
                            });
                        }
                    }
                });

            }
        });

        sendingSessions = (TextView) rootView.findViewById(R.id.sessions_send_Action);
        remainingSessions = (TextView) rootView.findViewById(R.id.sessions_send_remaining);
        sendingSessionsProgress = (ProgressBar) rootView.findViewById(R.id.sending_sessions_progressbar);
        renderRemainingSessionsToSend(viewModel.getSizeOfSessionsToSend(mContext));
        sendingSessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int nbSessionsToSend = viewModel.getSizeOfSessionsToSend(mContext);
                nbSessionsSent = 0;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendingSessions.setVisibility(View.INVISIBLE);
                            sendingSessionsProgress.setVisibility(View.VISIBLE);
                        }
                    });
                }

                // Same flow as results: hide the action, upload, then re-render from storage on
                // success or from the count read at the start on error.
                viewModel.sendSessions(new ICompletionHandler() {
                    @Override
                    public void onSuccess(Object o) {
                        final int nbOfSessionsLeftToSend = viewModel.getSizeOfSessionsToSend(mContext);
                        renderRemainingSessionsToSend(nbOfSessionsLeftToSend);
                    }

                    @Override
                    public void onError(QSTestError qsTestError, String s, Object o) {
                        renderRemainingSessionsToSend(nbSessionsToSend);
                    }
                }, new IProgressUpdate<Integer>() {
                    @Override
                    public void didProgress(Integer nb) {
                        // Summed the same way as the others. With 3 to send and 1 sent, the bar is
                        // set to 33, and it reaches 100 once the sum equals the count read at the
                        // start.
                        nbSessionsSent += nb;
                        Log.d(TAG,"nb sessions sent = " + nbSessionsSent + " progression = " + ((float)nbSessionsSent * 100.f / (float)nbSessionsToSend) + "%");
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    remainingSessions.setText(String.format("%d session%s to send", nbSessionsToSend - nbSessionsSent, (nbSessionsToSend - nbSessionsSent > 1) ? "s" : ""));
                                    sendingSessionsProgress.setProgress((int) ((float)nbSessionsSent * 100.f / (float)nbSessionsToSend));
                                }
                            });
                        }
                    }
                });

            }
        });

        teamName = (TextView) rootView.findViewById(R.id.team_info_description);
        // The team name comes from the session manager obtained in onCreate.
        teamName.setText(sessionManager.getTeamName());

        appVersion = (TextView) rootView.findViewById(R.id.application_version_textview);
        appVersion.setText(QOSI.getAppVersionName());

        return rootView;
    }


    /**
     * Forwards a URI to the host activity; it does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement OnFragmentInteractionListener fails here with a
        // RuntimeException, before mContext is stored.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity after detaching.
        mListener = null;
    }

    /**
     * Inflates one radio button per unit from a template, labels it with the unit's localized
     * short name, and gives it the id baseID plus its index. A button starts checked when its
     * unit's string value equals that of viewModel.getUnit(), so units are matched by that string
     * and not by object identity. updateBackground runs after all buttons are added, so the
     * segmented styling covers the full set.
     */
    private void buildUnitGroup() {
        SegmentedGroup group = new SegmentedGroup(mContext);
        group.setOrientation(LinearLayout.HORIZONTAL);

        int i;
        for (i = 0; i < viewModel.units.length; i++) {
            RadioButton rbn = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.p5gm_radio_button_template, null);
            rbn.setText(viewModel.units[i].getLocalizedShortName(getContext()));
            rbn.setId(baseID + i);
            rbn.setChecked(viewModel.units[i].getStringValue().equals(viewModel.getUnit().getStringValue()));
            unitGroup.addView(rbn);
        }
        unitGroup.updateBackground();
    }

    /**
     * Shows the pending result count in one of three forms. Zero shows the all-sent string and
     * hides the send action, one shows a fixed singular text, and more shows "N results to send",
     * with the action visible in both of those cases. Every case hides the progress bar with GONE,
     * which is how an upload ends on screen after onSuccess or onError. Nothing happens when the
     * fragment has no activity.
     */
    public void renderRemainingCyclesToSend(final int nbToSend) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String remainingString;
                    if (nbToSend == 0) {
                        remainingString = getString(R.string.all_cycles_are_sent);
                        sendingResult.setVisibility(View.INVISIBLE);
                    } else if (nbToSend == 1) {
                        remainingString = String.format("1 result to send");
                        sendingResult.setVisibility(View.VISIBLE);
                    } else {
                        remainingString = String.format("%d results to send", nbToSend);
                        sendingResult.setVisibility(View.VISIBLE);
                    }
                    remainingData.setText(remainingString);
                    sendingCycleProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same three cases as the results renderer, for screenshots: zero shows the all-sent string
     * and hides the action, and one or more show a count with the action visible.
     */
    public void renderRemainingScreenshotsToSend(final int nbToSend) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String remainingString;
                    if (nbToSend == 0) {
                        remainingString = getString(R.string.all_screenshots_sent);
                        sendingScreenshots.setVisibility(View.INVISIBLE);
                    } else if (nbToSend == 1) {
                        remainingString = String.format("1 screenshot to send");
                        sendingScreenshots.setVisibility(View.VISIBLE);
                    } else {
                        remainingString = String.format("%d screenshots to send", nbToSend);
                        sendingScreenshots.setVisibility(View.VISIBLE);
                    }
                    remainingScreenshots.setText(remainingString);
                    sendingScreenshotsProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Same rules again, for sessions. It is private, so only this fragment's own code calls it.
     */
    private void renderRemainingSessionsToSend(final int nbSessionsToSend) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String remainingString;
                    if (nbSessionsToSend == 0) {
                        remainingString = getString(R.string.all_sessions_sent);
                        sendingSessions.setVisibility(View.INVISIBLE);
                    } else if (nbSessionsToSend == 1) {
                        remainingString = String.format("1 session to send");
                        sendingSessions.setVisibility(View.VISIBLE);
                    } else {
                        remainingString = String.format("%d sessions to send", nbSessionsToSend);
                        sendingSessions.setVisibility(View.VISIBLE);
                    }
                    remainingSessions.setText(remainingString);
                    sendingSessionsProgress.setVisibility(View.GONE);
                }
            });
        }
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
