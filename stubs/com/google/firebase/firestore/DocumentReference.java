/*
 * Stand-in for a Cloud Firestore document, kept in memory (see FirebaseFirestore in this folder).
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final String id;
    private final Map<String, CollectionReference> collections = new HashMap<>();
    Map<String, Object> data;

    DocumentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public CollectionReference collection(String collectionPath) {
        return CollectionReference.child(collections, collectionPath);
    }
}
