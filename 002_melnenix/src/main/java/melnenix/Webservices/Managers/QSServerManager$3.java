package melnenix.Webservices.Managers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import melnenix.Database.room.Entities.QSServer;

class QSServerManager$3 implements Callable<ArrayList<QSServer>> {
  final QSServerManager manager;

  QSServerManager$3(QSServerManager manager) {
    this.manager = manager;
  }
  
  /**
   * Returns every stored server. The DAO result must be an ArrayList for the cast to hold.
   */
  public ArrayList<QSServer> call() throws Exception {
    return (ArrayList<QSServer>)QSServerManager.db.qsServerDao().getAllServers();
  }
}
