package melnenix.Webservices.Managers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.Utils.MyUtils;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSApiError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scenario callback that also clears the stored scenarios before _access$000 runs on the new list.
 */
class QSScenarioManager$2 implements Callback<QSResponseBody<List<QSScenario>>> {
  final QSScenarioManager manager;
  final boolean erase;
  final IApiCompletionHandler completionHandler;

  QSScenarioManager$2(QSScenarioManager manager, boolean erase, IApiCompletionHandler completionHandler) {
    this.manager = manager;
    this.erase = erase;
    this.completionHandler = completionHandler;
  }
  
  public void onResponse(Call<QSResponseBody<List<QSScenario>>> call, Response<QSResponseBody<List<QSScenario>>> response) {
    if (response.code() == 200) {
      // Null entries are dropped before the list is stored, processed or handed to the handler.
      this.manager.scenarios = MyUtils.removeNulls((ArrayList<QSScenario>)((QSResponseBody)response.body()).getContent());
      // With erase, stored scenarios are deleted. Otherwise they are only deactivated. Either way
      // this happens before _access$000.
      if (this.erase) {
        this.manager.deleteAllScenariosFromDatabase();
      } else {
        this.manager.desactiveAllScenariosFromDatabase();
      } 
      QSScenarioManager._access$000(this.manager);
      this.completionHandler.onSuccess(this.manager.scenarios);
    } else {
      this.completionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
    } 
  }
  
  public void onFailure(Call<QSResponseBody<List<QSScenario>>> call, Throwable e) {
    Log.d("5gmark", "QSScenarioManager on error : " + e.getLocalizedMessage());
    this.completionHandler.onError(QSApiError.serverError, e.getLocalizedMessage(), null);
  }
}
