package melnenix.Database.room.Dao;

import java.util.List;

import melnenix.Database.room.Entities.QSServer;

public interface QSServerDao {

    /**
     * Replaces the stored server that has the same objectId.
     */
    long insert(QSServer server);

    List<QSServer> getAllServers();

    /**
     * The server with this server-side id, or null.
     */
    QSServer getServer(int objectId);
}
