/*
 * Shows each row of the local entrega table as one line, "idServico - descricao - status", in a
 * plain ListView built in code with no layout file.
 */
package com.norlelio.motoboy;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the deliveries saved in motoboyM.db.
 */
public class ListarEntregas extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> entregas = new ArrayList<>();
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT idServico,descricao,status FROM entrega", null);
            // Columns are read by their position in the SELECT, and a null column shows as "null"
            // through string concatenation.
            while (c.moveToNext()) {
                entregas.add(c.getString(0) + " - " + c.getString(1) + " - " + c.getString(2));
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("le", "sem entregas " + e);
        }
        ListView lista = new ListView(this);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entregas));
        setContentView(lista);
    }
}
