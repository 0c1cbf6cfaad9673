// Stand-in for Firebase's DataSnapshot: a copy of one node of the in-memory tree (a Map for an
// inner node, the stored value for a leaf, null where nothing is stored).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object valor;

    DataSnapshot(Object valor) {
        this.valor = valor;
    }

    public Object getValue() {
        return valor;
    }
}
