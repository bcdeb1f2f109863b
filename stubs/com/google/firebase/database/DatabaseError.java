// Stand-in for the Firebase Realtime Database client (not the real SDK): a failed read. The
// in-process tree never fails, so none is made here.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
