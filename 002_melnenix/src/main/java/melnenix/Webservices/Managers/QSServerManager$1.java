package melnenix.Webservices.Managers;

import java.util.ArrayList;
import java.util.List;

import melnenix.Database.room.Entities.QSServer;
import melnenix.Webservices.APIServices.IApiCompletionHandler;
import melnenix.Webservices.ApiResponse.QSResponseBody;
import melnenix.Webservices.QSApiError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles a server list response. On 200 it stores the list, then runs _access$000 and _access$100
 * in that order before notifying the handler.
 */
class QSServerManager$1 implements Callback<QSResponseBody<List<QSServer>>> {
  final QSServerManager manager;
  final IApiCompletionHandler completionHandler;

  QSServerManager$1(QSServerManager manager, IApiCompletionHandler completionHandler) {
    this.manager = manager;
    this.completionHandler = completionHandler;
  }
  
  public void onResponse(Call<QSResponseBody<List<QSServer>>> call, Response<QSResponseBody<List<QSServer>>> response) {
    if (response.code() == 200) {
      // servers must be set first, because both helper calls receive the manager and run after it.
      this.manager.servers = (ArrayList<QSServer>)((QSResponseBody)response.body()).getContent();
      QSServerManager._access$000(this.manager);
      QSServerManager._access$100(this.manager);
      this.completionHandler.onSuccess(this.manager.servers);
    } else {
      // A non-200 response leaves servers unchanged.
      this.completionHandler.onError(QSApiError.fromErrorCode(response.code()), response.message(), null);
    } 
  }
  
  public void onFailure(Call<QSResponseBody<List<QSServer>>> call, Throwable e) {
    this.completionHandler.onError(QSApiError.serverError, e.getLocalizedMessage(), null);
  }
}
