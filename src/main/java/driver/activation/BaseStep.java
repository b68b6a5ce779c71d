/*
 * Package-private empty AsyncPanel subclass that ActivationStep and StartActivationStep extend.
 */
package driver.activation;

import async.AsyncPanel;

abstract class BaseStep extends AsyncPanel {
}
