package com.norlelio.motoboy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the "mensagem" extra of the notification that opened it.
 */
public class ReceberServico extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView mensagem = new TextView(this);
        mensagem.setText(getIntent().getStringExtra("mensagem"));
        setContentView(mensagem);
    }
}
