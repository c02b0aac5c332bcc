package melnenix.Webservices.Managers;

import java.util.ArrayList;
import java.util.List;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSApiError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles a scenario list response. On 200 it stores the list on the manager, runs _access$000,
 * then notifies the handler.
 */
class QSScenarioManager$1 implements Callback<QSResponseBody<List<QSScenario>>> {
  final QSScenarioManager manager;
  final IApiCompletionHandler completionHandler;

  QSScenarioManager$1(QSScenarioManager manager, IApiCompletionHandler completionHandler) {
    this.manager = manager;
    this.completionHandler = completionHandler;
  }
  
  public void onResponse(Call<QSResponseBody<List<QSScenario>>> call, Response<QSResponseBody<List<QSScenario>>> response) {
    if (response.code() == 200) {
      // The field is assigned before _access$000 and onSuccess, so both see the new list.
      this.manager.scenarios = (ArrayList<QSScenario>)((QSResponseBody)response.body()).getContent();
      QSScenarioManager._access$000(this.manager);
      this.completionHandler.onSuccess(this.manager.scenarios);
    } else {
      // On error the manager's scenarios are left unchanged.
      this.completionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
    } 
  }
  
  public void onFailure(Call<QSResponseBody<List<QSScenario>>> call, Throwable e) {
    this.completionHandler.onError(QSApiError.serverError, e.getLocalizedMessage(), null);
  }
}
