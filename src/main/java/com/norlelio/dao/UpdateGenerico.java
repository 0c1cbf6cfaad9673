/*
 * Runs one SQL UPDATE against bancoMotoboy.db by pasting the table, the SET text and the WHERE
 * text into a single statement, and returns true only if execSQL finishes without an SQLException.
 */
package com.norlelio.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UpdateGenerico {
	Context contexto = null;

	public UpdateGenerico(Context c){
		contexto = c;
	}
	/**
	 * The valor argument must be a whole assignment list such as col = 'x'. An empty where leaves
	 * the statement ending in "where", which fails, so the method returns false.
	 */
	public boolean update(String valor, String tabela,  String where){
		boolean  flag = false;
		Log.d("bc", "vai alterar  "+valor+" ");
		SQLiteDatabase bancoDados = null;

		try {
			bancoDados = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);

			String sql ="UPDATE "+tabela+" SET "+ valor +"  where "+ where +" ";
			Log.d("bc", "sql = "+ sql );

			bancoDados.execSQL(sql);


			bancoDados.close();

			Log.d("bc", "allterou dados com sucesso" );
			flag = true;
		} catch (SQLException ex) {
			Log.d("bc", "não allterou" );
			if (bancoDados != null) {
				bancoDados.close();
			}

		}

		return flag;
	}
}
