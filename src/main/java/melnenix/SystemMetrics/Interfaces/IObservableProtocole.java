package melnenix.SystemMetrics.Interfaces;

import java.util.Observer;

/**
 * An Observable that takes observers and notifies them of one object.
 */
public interface IObservableProtocole {

    void setObserver(Observer observer);

    void removeObserver(Observer observer);

    void setObjectChanged(Object o);
}
