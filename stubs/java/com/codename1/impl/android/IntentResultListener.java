// Stand-in for Codename One's Android port IntentResultListener (com.codename1.impl.android).
package com.codename1.impl.android;

import android.content.Intent;

/**
 * Receives the result of an activity started with AndroidNativeUtil.startActivityForResult.
 */
public interface IntentResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
