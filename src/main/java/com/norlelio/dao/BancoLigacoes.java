/*
 * Holds only the Context it is given and has no methods.
 */
package com.norlelio.dao;

import android.content.Context;

public class BancoLigacoes {
	Context contexto = null;

	public BancoLigacoes(Context c){
		contexto = c;
	}
}
