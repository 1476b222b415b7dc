package app.queue;

import java.io.FileNotFoundException;

import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;

public interface Queue<T> {
  
  /**
   * Returns the next element; may fail with file, interruption, connection, license or web service
   * errors.
   */
  T take() throws FileNotFoundException, InterruptedException, 
  ConnectionException, LicenseException, WebServiceException;
  
  boolean remove(T item);
  
  void clear();
  
  /**
   * 
   * @return true if the queue is currently empty, or false if it currently holds
   * at least one element.
   */
  boolean isEmpty();
}
