/*
 * Lists test results in a RecyclerView, binding each row's action label, initial, status text,
 * network family, locale, launch duration, lag delay and URL, and tinting the status icon with the
 * theme's mPrimaryColorDark. The status text comes from resultLabel, which formats metrics by
 * status and action type using the unit held by SessionManager. setItems swaps the whole list and
 * addItem puts one result at the top, and each notifies the RecyclerView so rows refresh.
 */
package fr.sylevel.g5markPro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.model.TestResultItem;
import fr.sylevel.g5markPro.util.SessionManager;
import fr.sylevel.g5markPro.viewModels.ResultActionViewHolder;

import java.util.ArrayList;

import melnenix.TestModule.Model.Exceptions.QSGenericException;

public class ResultActionListAdapter extends RecyclerView.Adapter<ResultActionViewHolder> {

    private ArrayList<TestResultItem> items;
    private Context context;
    private int lastPosition = -1;
    SessionManager sessionManager;
    int currentTheme;

    int color;

    public ResultActionListAdapter(ArrayList<TestResultItem> items, Context context) {
        this.items = items;
        this.context = context;
        try {
            sessionManager = SessionManager.getInstance();
        } catch (QSGenericException e) {
            e.printStackTrace();
        }
        // The theme is read once here, so a later theme change in SessionManager does not reach
        // this adapter.
        currentTheme = sessionManager.getAppTheme();
    }

    @Override
    public ResultActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.result_action_item, parent, false);
        return new ResultActionViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(ResultActionViewHolder holder, final int position) {
        // Returning here skips every setter below, the icon tint included.
        if(items.get(position).getActionType()==null)
            return ;//to prevent crashing if there is a null action object

        holder.setActionLabel(items.get(position).getActionType().getDescription());
        // substring(0, 1) needs a non-empty description and throws on an empty one.
        holder.setActionInitial(items.get(position).getActionType().getDescription().substring(0, 1).toUpperCase());
        holder.setDetails("Status : " + resultLabel(items.get(position)));
        holder.setStatus(items.get(position).getStatus());
        holder.setTechno("Techno : " + items.get(position).getQsNetworkFamily());
        holder.setLocation("Location : " + items.get(position).getLocale());
        holder.setLaunchDuration("Launch Duration : " + String.valueOf(items.get(position).getLaunchDuration()));
        holder.setLagDelay("Lag Delay : " + String.valueOf(items.get(position).getLagDelay()));
        holder.setUrl(items.get(position).getUrl());


        // Resolves mPrimaryColorDark against the current theme, following references, so data
        // holds the final color; SRC_ATOP then paints that color over the icon's opaque pixels
        // only.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.mPrimaryColorDark, typedValue, true);
         color = typedValue.data;
        holder.getStatus().getDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * lastPosition starts at -1, so position 0 counts as new; afterwards only positions past the
     * highest one animated so far slide in: with lastPosition 4, binding 3 does nothing and
     * binding 5 animates and moves lastPosition to 5.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * With no list yet, the caller's list is copied. Otherwise the old list is emptied, unless it is
     * the caller's list, so other holders see it empty, and then the caller's list itself is kept
     * without a copy.
     */
    public void setItems(ArrayList<TestResultItem> items) {
        if(this.items == null){
            this.items = new ArrayList<>(items);
        }else {
            if (this.items != items) this.items.clear();
            this.items = items;
        }
        // The new list may differ in size and order, so every row is redrawn.
        notifyDataSetChanged();
    }

    public void addItem(TestResultItem input) {
        if (items == null) {
            items = new ArrayList<>(0); // Empty list
        }
        // Inserting at 0 and notifying position 0 shows the newest result first and shifts the
        // others down by one.
        items.add(0, input);
        notifyItemInserted(0);
    }


    /**
     * Every branch of the inner switch returns, so an ok status never falls through to offline;
     * failed and any unlisted status give "error".
     */
    public String resultLabel(TestResultItem testItem) {
        switch (testItem.getStatus()) {
            case ok:
                switch (testItem.getActionType()) {
                    case uploadGenerated:
                    case uploadEmbedded:
                    case download:
                        // The average bitrate is converted into the session unit and shown with
                        // two decimals, followed by that unit's text.
                        return String.format("%.2f%s",
                                testItem.getMetrics().getAverageBitrate().intoUnit(sessionManager.getUnit()),
                                sessionManager.getUnit().getStringValue());
                    case ping:
                    case request:
                    case latency:
                        // Elapsed time is shown as whole milliseconds; for example 250 becomes
                        // "250ms".
                        return String.format("%dms",
                                testItem.getMetrics().getElapsedTime());
                    case web:
                    case sms:
                    case twitterPost:
                        // Milliseconds become seconds with two decimals; for example 1534 becomes
                        // "1.53s".
                        return String.format("%.2fs",
                                ((float) testItem.getMetrics().getElapsedTime() * 1.0f / 1000.0f));
                    case youtube:
                    case audioLive:
                    case stream:
                    case streaming:
                    case tvLive:

                        // Lags are reported only when both count and duration are positive, for
                        // example 3 and 1200 give "lag(s): 3, lag duration: 1200"; otherwise
                        // elapsed time in seconds is shown.
                        if(testItem.getMetrics().getLagCount()>0 && testItem.getMetrics().getLagDuration()>0 ) {
                            return String.format("lag(s): %d, lag duration: %d", testItem.getMetrics().getLagCount(),
                                    testItem.getMetrics().getLagDuration());
                        }else {
                            return String.format("%.2fs",
                                    ((float) testItem.getMetrics().getElapsedTime() * 1.0f / 1000.0f));
                        }

                    case call:
                        // Math.round on the float gives whole seconds; for example 61500 ms is
                        // 61.5 and rounds to "duration :62s".
                        return String.format("duration :%ds", Math.round(testItem.getMetrics().getElapsedTime() * 1.0f / 1000.0f));
                    default:
                        return "";

                }
            case offline:
                return "offline";
            case timeout:
                return "timeout";
            case dropped:
                return "dropped";
            case failed:
            default:
                return "error";
        }
    }
}
