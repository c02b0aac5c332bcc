/*
 * Holds the views of one action-result row in a RecyclerView list. It looks each view up once by
 * id from the inflated item view, so binding code can set texts and the status icon without
 * repeated lookups. Setters write straight into the cached views, and getters return the views
 * themselves.
 */
package fr.sylevel.g5markPro.viewModels;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;

import melnenix.TestModule.Model.QSTestStatus;

public class ResultActionViewHolder extends RecyclerView.ViewHolder {

    Drawable iconDrawable;
    ImageView icone;
    ImageView status;
    TextView actionInitial;
    TextView actionLabel;
    TextView details;
    TextView techno;
    TextView location;
    TextView launchDuration;
    TextView lagDelay;
    TextView url;


    public ResultActionViewHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById returns null for an id absent from the inflated layout, and the matching
        // setter would then throw a NullPointerException.
        icone = (ImageView) itemView.findViewById(R.id.result_action_icon);
        status = (ImageView) itemView.findViewById(R.id.result_action_status);
        actionInitial = (TextView) itemView.findViewById(R.id.result_action_initial);
        actionLabel = (TextView) itemView.findViewById(R.id.result_action_label);
        details = (TextView) itemView.findViewById(R.id.result_action_details);

        techno = (TextView) itemView.findViewById(R.id.result_techno);
        location = (TextView) itemView.findViewById(R.id.result_location);
        launchDuration = (TextView) itemView.findViewById(R.id.result_launch_duration);
        lagDelay = (TextView) itemView.findViewById(R.id.result_lag_delay);
        url = (TextView) itemView.findViewById(R.id.result_action_url);
    }

    /**
     * Swaps the cached view reference and leaves the displayed image unchanged.
     */
    public void setIcone(ImageView icone) {
        this.icone = icone;
    }

    public void setActionInitial(String actionInitial) {
        this.actionInitial.setText(actionInitial);
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel.setText(actionLabel);
    }

    /**
     * Resolves the drawable through iconResId and shows it on the status image.
     */
    public void setStatus(QSTestStatus status) {
        this.status.setImageResource(iconResId(status));
    }

    public void setDetails(String details) {
        this.details.setText(details);
    }

    /**
     * ok and timeout each get their own icon, and every other status gets the failed icon. A null
     * status throws a NullPointerException at the switch.
     */
    public int iconResId(QSTestStatus s) {
        switch (s) {
            case ok:
                return R.drawable.ic_status_ok;

            case timeout:
                return R.drawable.ic_status_timeout;

            default:
                return R.drawable.ic_status_failed;
        }
    }

    public ImageView getStatus() {
        return status;
    }

    public TextView getTechno() {
        return techno;
    }

    public void setTechno(String techno) {
        this.techno.setText(techno);
    }

    public TextView getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location.setText(location);
    }

    public TextView getLaunchDuration() {
        return launchDuration;
    }

    public void setLaunchDuration(String launchDuration) {
        this.launchDuration.setText(launchDuration);
    }

    public TextView getLagDelay() {
        return lagDelay;
    }

    public void setLagDelay(String lagDelay) {
        this.lagDelay.setText(lagDelay);
    }

    public TextView getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url.setText(url);
    }
}
