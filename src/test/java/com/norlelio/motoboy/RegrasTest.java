/*
 * Calls BuscarServico2 methods one at a time on a created instance to pin down single rules. These
 * cover how each reply kind (fechado, solicitacao, msgInfo, msgConfig, deletarEntrega) is stored
 * and notified, and which replies count as valid. They also cover how the interval is chosen from
 * preferences, when the no-connection warning fires given the configured hours and the Sunday
 * flag, and small helpers that trim logs and read fields. NoDia fixes the weekday that the service
 * sees.
 */
package com.norlelio.motoboy;

import android.provider.Settings;

import com.norlelio.buscarEntrega.BuscarEntrega;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the polling pass rests on. */
public class RegrasTest extends BaseTeste {
    private static final String M = "motoboyM.db";

    /** BuscarServico2 on a weekday the test chooses. */
    public static class NoDia extends BuscarServico2 {
        /**
         * Static because Robolectric builds the service instance. noDia sets this before each
         * build.
         */
        static String dia;

        @Override
        public String retornarDiaSemana() {
            return dia;
        }
    }

    @Test
    public void fechadoComStatusFSoFicaParaAcerto() {
        BuscarServico2 s = servico();
        // A record with status F returns false and is stored as 'EE' with statusApp 'A', already
        // collected. No id 5 notification is posted.
        assertFalse(s.tratarSalvarEntrega("fechado;15;N;Doc;AC15;N;N;;;N;F"));
        assertEquals("15|EE|A|S|N", consulta(M, "SELECT idServico,status,statusApp,coletado,mototaxi FROM entrega"));
        assertNull(notificacao(5));
    }

    @Test
    public void mototaxiInsereNotificaEApagaASolicitacaoDepoisAtualiza() {
        BuscarServico2 s = servico();
        s.criarBancoSolicitacao();
        sql(M, "INSERT INTO solicitacao(idServico,aceito) VALUES ('14','S')");
        // Saving this record inserts the delivery, deletes request 14 and posts notification 4.
        s.tratarSalvarEntrega("fechado;14;S;Corrida;AC14;N;N;;;S;A");
        assertEquals("14|A|S|S", consulta(M, "SELECT idServico,status,opcao,mototaxi FROM entrega"));
        assertEquals("", consulta(M, "SELECT idServico FROM solicitacao"));
        assertEquals(ListarEntregas.class.getName(), abre(4).getComponent().getClassName());

        sql(M, "UPDATE entrega SET status = 'C', opcao = 'N'");
        // The same record sent again restores status 'A' and opcao 'S' on the existing row.
        s.tratarSalvarEntrega("fechado;14;S;Corrida;AC14;N;N;;;S;A");
        assertEquals("14|A|S|S", consulta(M, "SELECT idServico,status,opcao,mototaxi FROM entrega"));
    }

    @Test
    public void entregaJaSalvaEAtualizadaSemNotificar() {
        BuscarServico2 s = servico();
        s.criarBancoEntrega();
        sql(M, "INSERT INTO entrega(idServico,descricao,status,confirmadoServidor) VALUES ('12','Antiga','AA','S')");
        // The existing row takes the new description, the urgency from the third field and
        // reserva1. It keeps 'AA', and confirmadoServidor ends up empty.
        s.tratarSalvarEntrega("fechado;12;U;Nova;AC12;N;N;r1;r2;N;A");
        assertEquals("12|Nova|AA|U|r1|", consulta(M, "SELECT idServico,descricao,status,urgencia,reserva1,confirmadoServidor FROM entrega"));
        assertNull(notificacao(5));
    }

    @Test
    public void solicitacaoSoNotificaEAbreOServico() {
        assertTrue(servico().tratarSalvarEntrega("solicitacao;13;N;Buscar no centro;AC13;N;N;;;N;A"));
        // The extra carries the description and the id joined by ';'.
        assertEquals("Buscar no centro;13", abre(3).getStringExtra("mensagem"));
        assertEquals(ReceberServico.class.getName(), abre(3).getComponent().getClassName());
    }

    @Test
    public void msgInfoGuardaAsDezUltimasSemRepetir() {
        BuscarServico2 s = servico();
        for (int i = 1; i <= 12; i++) {
            // Twelve messages with ids 1 to 12. Only the last ten are kept, so ids 1 and 2 are
            // dropped.
            s.tratarSalvarEntrega("msgInfo;" + i + ";texto " + i);
        }
        assertEquals("3,4,5,6,7,8,9,10,11,12", consulta(M, "SELECT idMensagem FROM mensagem ORDER BY _id"));
        assertEquals("12:texto 12", abre(2).getStringExtra("mensagem"));
        // An id already stored returns false and adds no row, so the count stays 10.
        assertFalse(s.MensagemInformativa("12", "de novo"));
        assertEquals(10, s.verificarQuantidadeMensagemBanco());
    }

    @Test
    public void msgConfigInsereDepoisAtualiza() {
        BuscarServico2 s = servico();
        assertTrue(s.tratarSalvarEntrega("msgConfig;1;S,8,18,N"));
        assertTrue(s.tratarSalvarEntrega("msgConfig;2;N, 9,17,S"));
        // The fields are notificacao, start hour, end hour and Sunday flag. The leading space in "
        // 9" still gives 9, and the second message updates the single row.
        assertEquals("2|N|S|9|17", consulta(M, "SELECT idMensagem,notificacao,domingo,horaInicio,horaFim FROM configuracao"));
    }

    @Test
    public void deletarEntregaApagaALinha() {
        BuscarServico2 s = servico();
        s.criarBancoEntrega();
        sql(M, "INSERT INTO entrega(idServico) VALUES ('16')", "INSERT INTO entrega(idServico) VALUES ('17')");
        // The third field is the id of the row to delete. Other rows are untouched.
        s.tratarSalvarEntrega("deletarEntrega;x;16");
        assertEquals("17", consulta(M, "SELECT idServico FROM entrega"));
    }

    @Test
    public void respostaComPoucosCamposEErroEVaziaEstaCerta() {
        BuscarServico2 s = servico();
        respostas.put("entregasAbertas", "fechado;12;N");
        // A record with only three fields is rejected and logged. An empty reply is accepted, and
        // RETORNOUENTREGAMSG becomes "N".
        assertFalse(s.buscarServicoHttpCliente());
        assertTrue(BuscarServico2.statusInternet.contains(" eis = "));
        respostas.put("entregasAbertas", "");
        assertTrue(s.buscarServicoHttpCliente());
        assertEquals("N", BuscarEntrega.RETORNOUENTREGAMSG);
    }

    @Test
    public void gpsDesligadoEntraNoLogUmaVez() {
        // An empty provider list makes GPS read as off.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        prefs.GravaPreferencias("rodarAgoraBuscarServico", "S");
        passar();
        prefs.GravaPreferencias("rodarAgoraBuscarServico", "S");
        passar();
        assertTrue(pedidos("entregasAbertas").get(0).endsWith("statusInternet=Gps desligado****************<br />"));
        // The GPS-off line goes into the first request only. The second pass sends an empty
        // statusInternet.
        assertTrue(pedidos("entregasAbertas").get(1).endsWith("statusInternet="));
    }

    @Test
    public void intervaloAtivoSoComSMinusculoETemposSoComDigitos() {
        // Each case is {ativo, active time, inactive time, expected interval}. Only a lowercase
        // "s" counts as active, so "S" gives 20000. An active time that is empty or "7s" gives
        // 7000, and an inactive time of "-1" gives 30000.
        String[][] casos = {{"S", "5000", "20000", "20000"}, {"s", "", "20000", "7000"}, {"s", "7s", "", "7000"}, {"n", "5000", "-1", "30000"}};
        for (String[] caso : casos) {
            prefs.GravaPreferencias("ativo", caso[0]);
            prefs.GravaPreferencias("timeServiceAtivo", caso[1]);
            prefs.GravaPreferencias("timeServiceInativo", caso[2]);
            passar();
            assertEquals(caso[3], String.valueOf(BuscarServico2.INTERVAL_SECONDS));
        }
    }

    /**
     * The arguments fill a configuration row: id "1", notification on, start hour, end hour and
     * the Sunday flag.
     */
    private BuscarServico2 noDia(String dia, String domingo, int inicio, int fim) {
        NoDia.dia = dia;
        BuscarServico2 s = Robolectric.buildIntentService(NoDia.class).create().get();
        s.criarBancoConfiguracaoApp();
        s.inserirConfiguracaoBanco("1", "S", String.valueOf(inicio), String.valueOf(fim), domingo);
        return s;
    }

    @Test
    public void avisoDepoisDeCincoMinutosSoDentroDoHorario() {
        Calendar agora = Calendar.getInstance();
        agora.add(Calendar.MINUTE, -5);
        // The hour taken five minutes back. Example: at 10:03 hora is 9, so fora covers 10 to 11
        // and dentro covers 9 to 10.
        int hora = agora.get(Calendar.HOUR_OF_DAY);

        BuscarServico2 fora = noDia("segunda-feira", "S", hora + 1, hora + 2);
        // The first call returns the marker with a time and starts counting from the first error.
        assertTrue(fora.verificarStatusInternet("x").matches("x = [0-9:]+ <br />"));
        assertNotNull(BuscarServico2.horaPrimeiroErro);
        BuscarServico2.horaPrimeiroErro = minutosAtras(6);
        // Outside the configured hours no warning is posted, and the first error time is kept.
        fora.verificarStatusInternet("x");
        assertNull(notificacao(6));
        assertNotNull(BuscarServico2.horaPrimeiroErro);

        BuscarServico2 dentro = noDia("segunda-feira", "S", hora, hora + 1);
        // Deletes the row written for fora, leaving only dentro's row.
        sql(M, "DELETE FROM configuracao WHERE _id = 1");
        BuscarServico2.horaPrimeiroErro = minutosAtras(4);
        // Four minutes is not enough for a warning. Six minutes posts warning id 6 and clears the
        // error time.
        dentro.verificarStatusInternet("x");
        assertNull(notificacao(6));
        BuscarServico2.horaPrimeiroErro = minutosAtras(6);
        dentro.verificarStatusInternet("x");
        assertEquals(MainActivity.class.getName(), abre(6).getComponent().getClassName());
        assertNull(BuscarServico2.horaPrimeiroErro);
    }

    @Test
    public void domingoSoAvisaComDomingoS() {
        BuscarServico2 folga = noDia("domingo", "N", 0, 24);
        BuscarServico2.horaPrimeiroErro = minutosAtras(6);
        // On a Sunday with the flag 'N', no warning is posted, and the error time is still
        // cleared.
        folga.verificarStatusInternet("x");
        assertNull(notificacao(6));
        assertNull(BuscarServico2.horaPrimeiroErro);

        sql(M, "UPDATE configuracao SET domingo = 'S'");
        BuscarServico2.horaPrimeiroErro = minutosAtras(6);
        folga.verificarStatusInternet("x");
        assertNotNull(notificacao(6));
    }

    @Test
    public void logDeStatusCortadoAcimaDe500Caracteres() {
        BuscarServico2 s = servico();
        // A string of 500 'a' characters.
        String quinhentos = new String(new char[500]).replace('\0', 'a');
        assertEquals(quinhentos, s.liberarEspacoMemoriaString(quinhentos));
        // At 500 characters the log comes back as it is. At 501 it is cleared to "".
        assertEquals("", s.liberarEspacoMemoriaString(quinhentos + "a"));
    }

    @Test
    public void leituraDosCamposDoServico() {
        BuscarServico2 s = servico();
        // The number between the '*' signs is read with spaces trimmed.
        assertEquals(0, s.quantidadeServico("  *  0 *  "));
        assertEquals(3, s.quantidadeServico(" *  3 * "));
        // The id sits between '^' and '+', and the description between '+' and '/'.
        assertEquals("7", s.idServico("^7+abc/"));
        assertEquals("abc", s.descricaoServico("^7+abc/"));
    }
}
