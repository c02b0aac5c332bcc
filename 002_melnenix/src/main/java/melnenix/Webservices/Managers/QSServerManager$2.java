package melnenix.Webservices.Managers;

import java.util.concurrent.Callable;

import melnenix.Database.room.Entities.QSServer;

class QSServerManager$2 implements Callable<Integer> {
  final QSServerManager manager;

  QSServerManager$2(QSServerManager manager) {
    this.manager = manager;
  }
  
  /**
   * Reads manager.servers at call time and inserts the servers one by one. The result is always
   * null.
   */
  public Integer call() throws Exception {
    for (int i = 0; i < this.manager.servers.size(); i++) {
      QSServer server = (QSServer) this.manager.servers.get(i);
      QSServerManager.db.qsServerDao().insert(server);
    } 
    return null;
  }
}
