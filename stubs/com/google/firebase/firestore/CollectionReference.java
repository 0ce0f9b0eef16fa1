/*
 * Stand-in for a Cloud Firestore collection, kept in memory (see FirebaseFirestore in this folder).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    private final Map<String, DocumentReference> documents = new HashMap<>();

    static CollectionReference child(Map<String, CollectionReference> collections, String path) {
        CollectionReference collection = collections.get(path);
        if (collection == null) {
            collection = new CollectionReference();
            collections.put(path, collection);
        }
        return collection;
    }

    /**
     * This stub keeps a path with slashes as one flat id, unlike Firestore, which reads it as
     * nested collection and document segments.
     */
    public DocumentReference document(String documentPath) {
        DocumentReference document = documents.get(documentPath);
        if (document == null) {
            document = new DocumentReference(documentPath);
            documents.put(documentPath, document);
        }
        return document;
    }

    /** Keeps the data under a fresh id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference document = document(UUID.randomUUID().toString().replace("-", ""));
        document.data = new HashMap<>(data);
        return Tasks.forResult(document);
    }
}
