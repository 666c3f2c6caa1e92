/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): the outcome
 * of a request to the cloud.
 */
package com.caltanix.sdk;

public interface Callback {
    void onSuccess();

    void onFailure(NestException exception);
}
