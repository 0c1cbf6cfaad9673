// Stand-in for Firebase's Realtime Database client (Google's servers can't be had here): one
// in-memory tree for the app's process, shared by every reference.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instancia;

    private final Map<String, Object> raiz = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instancia == null) {
            instancia = new FirebaseDatabase();
        }
        return instancia;
    }

    public DatabaseReference getReference(String caminho) {
        return new DatabaseReference(this, caminho);
    }

    synchronized void gravar(String caminho, Object valor) {
        String[] partes = caminho.split("/");
        Map<String, Object> no = raiz;
        for (int i = 0; i < partes.length - 1; i++) {
            Object filho = no.get(partes[i]);
            if (!(filho instanceof Map)) {
                filho = new LinkedHashMap<String, Object>();
                no.put(partes[i], filho);
            }
            no = (Map<String, Object>) filho;
        }
        if (valor == null) {
            // Emptied parent maps remain and read back as empty maps; Firebase removes empty
            // nodes, giving null.
            no.remove(partes[partes.length - 1]);
        } else {
            // Stores the object unconverted; Firebase converts it to Long, Double, String,
            // Boolean, Map or List.
            no.put(partes[partes.length - 1], valor);
        }
    }

    /** Hands the listener a copy of the node at that path, once. */
    synchronized void ler(String caminho, ValueEventListener ouvinte) {
        Object no = raiz;
        for (String parte : caminho.split("/")) {
            no = no instanceof Map ? ((Map<?, ?>) no).get(parte) : null;
        }
        ouvinte.onDataChange(new DataSnapshot(copiar(no)));
    }

    private static Object copiar(Object no) {
        if (!(no instanceof Map)) {
            return no;
        }
        Map<String, Object> copia = new LinkedHashMap<>();
        for (Map.Entry<?, ?> filho : ((Map<?, ?>) no).entrySet()) {
            copia.put((String) filho.getKey(), copiar(filho.getValue()));
        }
        return copia;
    }
}
