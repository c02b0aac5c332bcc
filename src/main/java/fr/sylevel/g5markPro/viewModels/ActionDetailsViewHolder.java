/*
 * Child row of an expandable list that shows one key and value pair of an action's details, in two
 * text views looked up once in the constructor.
 */
package fr.sylevel.g5markPro.viewModels;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import fr.sylevel.g5markPro.R;

public class ActionDetailsViewHolder extends ChildViewHolder {
  private TextView key;
  private TextView value;

  public ActionDetailsViewHolder(View itemView) {
    super(itemView);
    key = (TextView) itemView.findViewById(R.id.action_detail_key);
    value = (TextView) itemView.findViewById(R.id.action_detail_value);
  }

  public void setDetailKey(String detailKey) {
    key.setText(detailKey);
  }

  /**
   * A value is shown through its toString; null is shown as empty text.
   */
  public void setDetailValue(Object detailValue) {
    if (detailValue != null)
      value.setText(detailValue.toString());
    else
      value.setText("");
  }
}
