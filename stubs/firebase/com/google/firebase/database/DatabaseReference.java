// Stand-in for Firebase's DatabaseReference: a path into FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase banco;
    private final String caminho;

    DatabaseReference(FirebaseDatabase banco, String caminho) {
        this.banco = banco;
        this.caminho = caminho;
    }

    public DatabaseReference child(String filho) {
        return new DatabaseReference(banco, caminho + "/" + filho);
    }

    public void setValue(Object valor) {
        banco.gravar(caminho, valor);
    }

    /**
     * Calls the listener back before returning; Firebase calls back later.
     */
    public void addListenerForSingleValueEvent(ValueEventListener ouvinte) {
        banco.ler(caminho, ouvinte);
    }
}
