/*
 * Callback contract receiving two navigation states, an observer and a subject.
 */
package app.callbacks;

import app.route.NavigationState;

public interface PairCallback {

  void handle(NavigationState observer, NavigationState subject);
}
