/* Stand-in for the instance id service's result (com.google.firebase.iid). */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
