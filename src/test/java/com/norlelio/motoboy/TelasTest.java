/*
 * Follows notifications into their screens. Each Intent a notification holds is used to build the
 * activity it names, and then the first view in the content frame is read: a TextView for
 * ReceberServico and a ListView for ListarEntregas. These checks tie the service's notification
 * ids and extras to what the screens show.
 */
package com.norlelio.motoboy;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelio.notificacao.Notificacao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The notifications open their screens, which show their data. */
public class TelasTest extends BaseTeste {

    private String mensagemMostrada(Intent intent) {
        assertEquals(ReceberServico.class.getName(), intent.getComponent().getClassName());
        // Reads child 0 of the content frame, which is expected to be the TextView showing the
        // message.
        ViewGroup tela = Robolectric.buildActivity(ReceberServico.class, intent).setup().get().findViewById(android.R.id.content);
        return ((TextView) tela.getChildAt(0)).getText().toString();
    }

    private ListView lista(Intent intent) {
        assertEquals(ListarEntregas.class.getName(), intent.getComponent().getClassName());
        ViewGroup tela = Robolectric.buildActivity(ListarEntregas.class, intent).setup().get().findViewById(android.R.id.content);
        return (ListView) tela.getChildAt(0);
    }

    @Test
    public void mensagemDaCentralAbreReceberServico() {
        // Posted as id 2. The screen must show the text passed here.
        Notificacao.mostraNotificacaoM("Temos mensagem da central para você", "3:Boa tarde", app);
        assertEquals("3:Boa tarde", mensagemMostrada(abre(2)));
    }

    @Test
    public void entregaAbreAListaDasEntregasSalvas() {
        // With no saved deliveries, the list starts out empty.
        assertEquals(0, lista(new Intent(app, ListarEntregas.class)).getAdapter().getCount());
        BuscarServico2 s = servico();
        s.tratarSalvarEntrega("fechado;12;N;Documentos;AC12;N;N;;;N;A");
        ListView lista = lista(abre(5));
        assertEquals(1, lista.getAdapter().getCount());
        // Each item reads as id, description and status joined by " - ".
        assertEquals("12 - Documentos - A", lista.getAdapter().getItem(0));

        // notificacaoM takes the id 0 or 1
        s.notificacaoM();
        // Only checks that the notification posted opens the list.
        lista(abre(notificacao(0) != null ? 0 : 1));
    }

    @Test
    public void notificacaoDoServicoAbreReceberServicoComAResposta() throws Exception {
        BuscarServico2 s = servico();
        // The private field holds the text that notificacao passes on to the screen.
        Field resposta = BuscarServico2.class.getDeclaredField("responseMessage");
        resposta.setAccessible(true);
        resposta.set(s, "Servico 12 aceito");
        // the wait after the notification is cut short, and notificacao still returns
        Thread notificar = new Thread(() -> {
            Thread.currentThread().interrupt();
            s.notificacao("12");
        });
        // A daemon thread cannot keep the JVM alive. The join waits at most five seconds, and
        // isAlive then tells whether notificacao returned.
        notificar.setDaemon(true);
        notificar.start();
        notificar.join(5000);
        assertFalse(notificar.isAlive());
        // The notification id matches the service id passed to notificacao.
        assertEquals("Servico 12 aceito", mensagemMostrada(abre(12)));
    }
}
