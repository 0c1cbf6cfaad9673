/*
 * Runs whole BuscarServico2 passes against motoboyM.db and the local central server. The tests
 * check which requests a pass sends, what it writes to the tables, which notification ids it
 * posts, and what it leaves in INTERVAL_SECONDS. Many tests run two passes in a row to show what
 * carries over from one pass to the next. Examples are a row kept after a "0" reply and sent
 * again, a notification that is not posted again, and a failed search that is retried. Some tests
 * also show a step ending the pass early, so that later requests are never sent.
 */
package com.norlelio.motoboy;

import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlelio.buscarEntrega.BuscarEntrega;
import com.norlelio.maps.PegarLocalizacao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One polling pass, step by step. */
public class PassagemTest extends BaseTeste {
    /**
     * The service keeps its deliveries, requests and configuration in this database file.
     */
    private static final String M = "motoboyM.db";

    @Before
    public void entregas() {
        // Creates the entrega table before each test, so the INSERT statements below have a table
        // to write into.
        servico().criarBancoEntrega();
    }

    @Test
    public void avisaUmaVezDaEntregaConfirmadaAindaNaoColetada() {
        // A delivery already confirmed by the server ('S') but still in status 'AA'.
        sql(M, "INSERT INTO entrega(idServico,status,confirmadoServidor) VALUES ('21','AA','S')");
        passar();
        assertEquals(ListarEntregas.class.getName(), abre(8).getComponent().getClassName());
        // The first pass posted notification id 8. After it is cancelled, the second pass must not
        // post it again.
        app.getSystemService(NotificationManager.class).cancel(8);
        passar();
        assertNull(notificacao(8));
    }

    @Test
    public void cancelamentoVaiParaACentralEEncerraAPassagem() {
        sql(M, "INSERT INTO entrega(idServico,status,motivo,horaFinalizado) VALUES ('12','C','2','10:00')",
                "INSERT INTO entrega(idServico,status) VALUES ('13','A')");
        prefs.GravaPreferencias("rodarAgoraBuscarServico", "S");
        // A "0" reply does not remove the cancelled row: both 12 and 13 are still there after this
        // pass.
        respostas.put("rejeitarServico", "0");
        passar();
        assertEquals("12,13", consulta(M, "SELECT idServico FROM entrega ORDER BY idServico"));
        respostas.put("rejeitarServico", "1");
        passar();
        // Index 1 is the second pass's request, so the cancellation was sent again after the "0"
        // reply.
        assertTrue(pedidos("rejeitarServico").get(1).contains("idServico=12&idMotivo=2&hora=10:00&finalizar=S"));
        assertEquals("13", consulta(M, "SELECT idServico FROM entrega"));
        // Neither request is sent, although the search flag was set, because the pass ends after
        // the cancellation goes out.
        assertTrue(pedidos("confirmarServicoApp").isEmpty());
        assertTrue(pedidos("entregasAbertas").isEmpty());
    }

    @Test
    public void entregaSalvaEConfirmadaNaCentralMantendoEE() {
        sql(M, "INSERT INTO entrega(idServico,status) VALUES ('12','A')", "INSERT INTO entrega(idServico,status) VALUES ('15','EE')");
        respostas.put("confirmarServicoApp", "1");
        // Two passes run here. The first confirmation request sent is the one for 15, and after
        // both passes 12 has moved from 'A' to 'AA' while 15 stays 'EE'.
        passar();
        passar();
        assertEquals("12|AA|S,15|EE|S", consulta(M, "SELECT idServico,status,confirmadoServidor FROM entrega ORDER BY idServico"));
        assertTrue(pedidos("confirmarServicoApp").get(0).contains("idServico=15&confirmarServicoApp=S"));
    }

    @Test
    public void buscaLevaPosicaoELogESalvaAEntrega() {
        // a device with Wi-Fi alone has no mobile network info
        ConnectivityManager conexao = app.getSystemService(ConnectivityManager.class);
        shadowOf(conexao).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi is reported as connected, so the pass goes ahead with the search.
        shadowOf(conexao).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The position the search request should carry as la and lo.
        PegarLocalizacao.LA = -23.5;
        PegarLocalizacao.LO = -46.6;
        // This row supplies the id and statusNovo values sent with the search.
        sql(M, "CREATE TABLE motoboy (id TEXT, status TEXT)", "INSERT INTO motoboy VALUES ('7', 'ON')");
        prefs.GravaPreferencias("rodarAgoraBuscarServico", "S");
        // A single ';'-separated record of eleven fields: its kind, id 12, its description and,
        // last, status A.
        respostas.put("entregasAbertas", "fechado;12;N;Documentos;AC12;N;N;;;N;A");
        passar();
        // The statusInternet log of this pass holds the GPS line and nothing else.
        assertTrue(pedidos("entregasAbertas").get(0).endsWith("id=7&statusNovo=ON&la=-23.5&lo=-46.6&gcm=gcm&statusInternet=Gps ligado<br />"));
        assertEquals("12|Documentos|A|N", consulta(M, "SELECT idServico,descricao,status,mototaxi FROM entrega"));
        assertEquals(ListarEntregas.class.getName(), abre(5).getComponent().getClassName());
        // After a pass that saved a new delivery, the interval drops to 1000.
        assertEquals(1000, BuscarServico2.INTERVAL_SECONDS);
    }

    @Test
    public void buscaQueFalhaFicaParaAProximaELevaOErro() {
        // Kept so that the real address can be restored for the second pass.
        String central = System.getProperty("motoboy.servidor");
        // Port 1 on localhost is given so that the search request fails.
        System.setProperty("motoboy.servidor", "http://127.0.0.1:1/");
        prefs.GravaPreferencias("rodarAgoraBuscarServico", "S");
        BuscarEntrega.RETORNOUENTREGAMSG = "S";
        passar();
        // After the failure the flag is still "S", so the next pass searches again, and the
        // interval is back at 10000.
        assertEquals("S", prefs.RecuperaPreferencias("rodarAgoraBuscarServico"));
        assertEquals(10000, BuscarServico2.INTERVAL_SECONDS);

        System.setProperty("motoboy.servidor", central);
        passar();
        // The second request's log carries the first pass's failure after the GPS line, with a
        // time made of digits and colons. Once the search succeeds, the flag is set to "N".
        assertTrue(pedidos("entregasAbertas").get(0).matches(".*statusInternet=Gps ligado<br /> eis =  = [0-9:]+ <br />.*erro i.s. .*"));
        assertEquals("N", prefs.RecuperaPreferencias("rodarAgoraBuscarServico"));
    }

    @Test
    public void passagemBoaMudaOFParaOFCEGravaAHora() {
        sql(M, "CREATE TABLE motoboy (id TEXT, status TEXT)", "INSERT INTO motoboy VALUES ('7', 'OF')");
        passar();
        // A pass that completes turns the stored 'OF' into 'OFC' and writes an 'OL' row with a
        // time in HH:mm:ss.
        assertEquals("OFC", consulta(M, "SELECT status FROM motoboy"));
        assertTrue(consulta(M, "SELECT status, hora FROM validarService").matches("OL\\|\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void mensagemDeChatVaiParaACentralEEncerraAPassagem() {
        // Chat messages live in a separate database. This one has status 'M' and is not yet
        // confirmed.
        sql("bancoMotoboy.db", "CREATE TABLE mensagem (descricao TEXT, status TEXT, confirmadoServidor TEXT)",
                "INSERT INTO mensagem VALUES ('Chego em 5 min', 'M', NULL)");
        // A collected delivery is also pending. The empty "realizou" list below shows that the
        // chat message ends the pass before the collection is sent.
        sql(M, "INSERT INTO entrega(idServico,status,confirmadoServidor,horaColetado) VALUES ('21','AA','S','10:00')");
        respostas.put("respondersms", "1");
        passar();
        assertTrue(pedidos("respondersms").get(0).contains("mensagemNova=Chego+em+5+min&resposta=0"));
        assertEquals("S", consulta("bancoMotoboy.db", "SELECT confirmadoServidor FROM mensagem"));
        assertTrue(pedidos("realizou").isEmpty());
    }

    @Test
    public void coletaVaiParaACentral() {
        // The coletadoCom value is expected to travel in the "realizou" form.
        sql(M, "INSERT INTO entrega(idServico,status,confirmadoServidor,horaColetado,coletadoCom) VALUES ('21','AA','S','10:00','Joao')");
        respostas.put("realizou", "1");
        passar();
        assertTrue(pedidos("realizou").get(0).contains("idServico=21") && pedidos("realizou").get(0).contains("coletadoCom=Joao"));
        // After a "1" reply the row is marked as collected and moves to status 'CC'.
        assertEquals("S|CC", consulta(M, "SELECT coletado, status FROM entrega"));
    }

    @Test
    public void entregaFeitaVaiParaACentralEOpcaoEApagada() {
        // Two finished deliveries: 22 with opcao 'N' and a note, and 23 with opcao 'S'.
        sql(M, "INSERT INTO entrega(idServico,status,confirmadoServidor,coletado,horaFinalizado,opcao,obs) VALUES ('22','CC','S','S','11:00','N','portaria')",
                "INSERT INTO entrega(idServico,status,confirmadoServidor,coletado,horaFinalizado,opcao) VALUES ('23','CC','S','S','11:30','S')");
        respostas.put("realizou", "1");
        passar();
        // The first pass removes only 23, the one with opcao 'S'. Row 22 is left for the second
        // pass.
        assertEquals("22", consulta(M, "SELECT idServico FROM entrega"));
        passar();
        // The second "realizou" request carries 22's time, the finalizar flag, an empty statusNovo
        // and the note.
        assertTrue(pedidos("realizou").get(1).contains("idServico=22&hora=11:00&finalizar=S&statusNovo=&obs=portaria"));
        // Row 22 is kept and moves to 'EE' instead of being deleted.
        assertEquals("22|EE", consulta(M, "SELECT idServico, status FROM entrega"));
    }

    @Test
    public void solicitacaoRespondidaVaiParaACentral() {
        servico().criarBancoSolicitacao();
        sql(M, "INSERT INTO solicitacao(idServico,aceito) VALUES ('13','S')");
        String central = System.getProperty("motoboy.servidor");
        System.setProperty("motoboy.servidor", "http://127.0.0.1:1/");
        // Set to 1000 so the next assertion shows that a failed send leaves the interval alone.
        BuscarServico2.INTERVAL_SECONDS = 1000;
        passar();
        // The request row stays when the central cannot be reached.
        assertEquals("13", consulta(M, "SELECT idServico FROM solicitacao"));
        assertEquals(1000, BuscarServico2.INTERVAL_SECONDS);

        System.setProperty("motoboy.servidor", central);
        respostas.put("responderSimServico", "1");
        passar();
        assertTrue(pedidos("responderSimServico").get(0).endsWith("idServico=13&status=S"));
        // With a "1" reply the row is deleted.
        assertEquals("", consulta(M, "SELECT idServico FROM solicitacao"));
    }

    @Test
    public void acertoVaiParaACentralEApagaSoComResposta1() {
        // A delivery to be settled: statusApp 'AC', with reserva1 and reserva2 sent as
        // nVezesTentouAcertar and horaAcertado.
        sql(M, "INSERT INTO entrega(idServico,status,statusApp,confirmadoServidor,coletado,reserva1,reserva2) VALUES ('15','EE','AC','S','S','2','12:00')");
        respostas.put("realizou", "0");
        passar();
        assertEquals("15", consulta(M, "SELECT idServico FROM entrega"));
        // With a "0" reply the row stays, no configuration is fetched, and the interval is 10000.
        assertTrue(pedidos("configuracaoApp").isEmpty());
        assertEquals(10000, BuscarServico2.INTERVAL_SECONDS);
        respostas.put("realizou", "1");
        passar();
        assertTrue(pedidos("realizou").get(1).endsWith("idServico=15&nVezesTentouAcertar=2&horaAcertado=12:00"));
        assertEquals("", consulta(M, "SELECT idServico FROM entrega"));
        // With a "1" reply the row is removed and the configuration is fetched once.
        assertEquals(1, pedidos("configuracaoApp").size());
    }

    @Test
    public void configuracaoDaCentralUmaVezPorHoraDefineOIntervalo() {
        // Two times separated by ';': the first is the interval while active, the second the
        // interval while inactive.
        respostas.put("configuracaoApp", "5000;20000");
        prefs.GravaPreferencias("ativo", "s");
        passar();
        // The request has only the dominio field in its body.
        assertEquals("configuracaoApp?dominio=cliente", pedidos("configuracaoApp").get(0));
        assertEquals("5000", prefs.RecuperaPreferencias("timeServiceAtivo"));
        assertEquals(5000, BuscarServico2.INTERVAL_SECONDS);
        prefs.GravaPreferencias("ativo", "n");
        // The second pass uses the stored inactive time of 20000 and does not ask the central
        // again, because the request count stays at 1.
        passar();
        assertEquals(20000, BuscarServico2.INTERVAL_SECONDS);
        assertEquals(1, pedidos("configuracaoApp").size());
    }

    @Test
    public void semConexaoTentaEm10sEAvisaDepoisDeCincoMinutos() {
        ConnectivityManager conexao = app.getSystemService(ConnectivityManager.class);
        shadowOf(conexao).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        // Both networks are reported as disconnected.
        shadowOf(conexao).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        BuscarServico2 servico = servico();
        servico.criarBancoConfiguracaoApp();
        // A configuration row that allows the warning from hour 0 to 24 on every day, Sundays
        // included.
        servico.inserirConfiguracaoBanco("1", "S", "0", "24", "S");
        // Any prior value is replaced: a pass with no connection leaves 10000.
        BuscarServico2.INTERVAL_SECONDS = 7000;
        passar();
        assertEquals(10000, BuscarServico2.INTERVAL_SECONDS);
        assertTrue(BuscarServico2.statusInternet.matches(" si  = [0-9:]+ <br />"));
        // The first failure only records the error and posts no warning.
        assertNull(notificacao(6));
        // The first error is dated six minutes back, so the next pass finds more than five minutes
        // have gone by and posts warning id 6.
        BuscarServico2.horaPrimeiroErro = minutosAtras(6);
        passar();
        assertEquals(MainActivity.class.getName(), abre(6).getComponent().getClassName());
        // No request reaches the central while there is no connection.
        assertTrue(pedidos.isEmpty());
    }
}
