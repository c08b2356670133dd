// Stand-in for Firebase Cloud Messaging's com.google.firebase.iid.FirebaseInstanceId (the push-token
// service), which the package registries here do not serve. There is no push service on this
// machine, so there is no token to give: getToken() returns null, which the app already handles
// (it then sends its 100-digit placeholder device id).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Always null, unlike Firebase, which returns the token once it is generated.
        return null;
    }
}
