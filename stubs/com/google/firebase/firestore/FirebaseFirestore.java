/*
 * Stand-in for Cloud Firestore, which can't be had here: documents are kept in memory.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private final Map<String, CollectionReference> collections = new HashMap<>();

    public CollectionReference collection(String collectionPath) {
        return CollectionReference.child(collections, collectionPath);
    }
}
