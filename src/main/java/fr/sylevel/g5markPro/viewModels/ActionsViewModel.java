/*
 * Turns a list of action factories into display models for an expandable list. Each factory
 * becomes an ActionModel titled with its type's localized short name. Each model holds one detail
 * entry per key of the default configuration, plus a resource entry when there is one. The
 * conversion runs once, in the constructor.
 */
package fr.sylevel.g5markPro.viewModels;

import fr.sylevel.g5markPro.model.ActionDetailsModel;
import fr.sylevel.g5markPro.model.ActionModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import melnenix.Database.room.Entities.QSActionFactory;
import melnenix.SystemMetrics.QSSystemMetricsManager;

public class ActionsViewModel {
  private ArrayList<QSActionFactory> actions;
  private List<ActionModel> actionsFormatted;



  public ActionsViewModel(ArrayList<QSActionFactory> actions) {
    this.actions = actions;
    // With null actions nothing is built and getActionsFormatted returns null.
    if (actions != null)
      buildactionLists(this.actions);
  }

  private void buildactionLists(ArrayList<QSActionFactory> actionFactories) {
    actionsFormatted = new ArrayList<>(0);
    for(QSActionFactory action: actionFactories) {
      // requireNonNull throws a NullPointerException if the metrics manager has no context yet.
      actionsFormatted.add(new ActionModel(
          action.getType().getLocalizedShortName(Objects.requireNonNull(QSSystemMetricsManager.Companion.getContext())),
          new ArrayList<>(buildListFromMap(action, action.getDefaultConfiguration().getKeyValues())))
      );
    }
  }

  public ArrayList<QSActionFactory> getActions() {
    return actions;
  }

  /**
   * Replaces only the raw list; actionsFormatted keeps what the constructor built.
   */
  public void setActions(ArrayList<QSActionFactory> actions) {
    this.actions = actions;
  }

  public List<ActionModel> getActionsFormatted() {
    return actionsFormatted;
  }

  private ArrayList<ActionDetailsModel> buildListFromMap(QSActionFactory action, LinkedHashMap<String, Object> actionParameters) {

	  if(actionParameters == null) return null;

      ArrayList<ActionDetailsModel> actionDetails = new ArrayList<ActionDetailsModel>(0);
      // Detail rows follow the map's insertion order; the resource, when present and non-empty, is
      // appended last under the key "resource".
      for (Map.Entry<String, Object> entry : actionParameters.entrySet()) {
          actionDetails.add(new ActionDetailsModel(entry.getKey().toString(), entry.getValue()));
      }
      if (action.getResource() != null && !action.getResource().isEmpty())
          actionDetails.add(new ActionDetailsModel("resource", action.getResource()));
      return actionDetails;
  }
}
