/*
 * Group row of an expandable list that shows an action's name and number, with an arrow image that
 * rotates when the group opens or closes. The list library calls expand and collapse, and these
 * only start the arrow animation.
 */
package fr.sylevel.g5markPro.viewModels;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import fr.sylevel.g5markPro.R;

public class ActionsViewHolder extends GroupViewHolder {
  private ImageView arrow;
  private TextView actionName;
  private TextView actionIndex;


  public ActionsViewHolder(View itemView) {
    super(itemView);
    arrow = (ImageView) itemView.findViewById(R.id.arrow);
    actionName = (TextView) itemView.findViewById(R.id.action_name);
    actionIndex = (TextView) itemView.findViewById(R.id.action_number);
  }

  public void setActionName(String actionTitle) {
    actionName.setText(actionTitle);
  }

  /**
   * Concatenating with an empty string passes text; setText with a plain int would be taken as a
   * string resource id.
   */
  public void setActionIndex(int index) {
    actionIndex.setText(index+"");
  }

  @Override
  public void expand() {
    animateExpand();
  }

  @Override
  public void collapse() {
    animateCollapse();
  }

  /**
   * Turns the arrow from 0 to 90 degrees around its centre in 150 ms; fillAfter keeps it at the
   * end angle instead of snapping back.
   */
  private void animateExpand() {
    RotateAnimation rotate =
        new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    rotate.setDuration(150);
    rotate.setFillAfter(true);
    arrow.setAnimation(rotate);
  }

  /**
   * Reverse of animateExpand, from 90 back to 0 degrees.
   */
  private void animateCollapse() {
    RotateAnimation rotate =
        new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    rotate.setDuration(150);
    rotate.setFillAfter(true);
    arrow.setAnimation(rotate);
  }
}
