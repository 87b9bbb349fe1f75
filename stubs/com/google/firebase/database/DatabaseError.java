/* Stand-in for the realtime database's error (com.google.firebase.database); the in-memory tree never cancels a listener. */
package com.google.firebase.database;

public class DatabaseError {
}
