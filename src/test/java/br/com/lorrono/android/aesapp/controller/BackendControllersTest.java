/*
 * Tests of the controllers against the back end from AppTestHelper.backend(), without building any
 * screen but a SobreActivity used as Context. Each test logs in and calls the controllers
 * directly, then checks both the local data and what the back end recorded. They cover a rejected
 * and an accepted login with the data that comes with it, and a second user's permissions. They
 * also cover team synchronization inside a radius, reserving and cancelling a team, matrix and
 * topic synchronization, and the SSO token for a feature.
 */
package br.com.lorrono.android.aesapp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.activity.SobreActivity;
import br.com.lorrono.android.aesapp.activity.matriz.MatrizController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.RecebimentoLocalizacaoEquipeRequest;
import stubs.backend.BackendStandIn;

/** Cada requisição do app, pelos seus controllers, respondida pelo stand-in do back-end. */
@RunWith(RobolectricTestRunner.class)
public class BackendControllersTest {

	private SobreActivity tela;
	/**
	 * Kept so tests can read the reservations the back end recorded.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = AppTestHelper.backend();
		tela = Robolectric.buildActivity(SobreActivity.class).setup().get();
	}

	@Test
	public void autenticacaoComSenhaErradaECerta() throws Exception {
		// A wrong password must throw AppException with exactly that message; fail runs only if
		// entrar returns normally.
		try {
			AppTestHelper.entrar(tela, "JSILVA", "errada");
			fail("senha errada deve ser recusada");
		} catch (AppException e) {
			assertEquals("Usuário ou senha inválidos.", e.getMessage());
		}
		// The rejected attempt must leave no session behind.
		assertFalse(new AutenticacaoUsuarioController(tela).hasSession());

		AppTestHelper.entrar(tela, "JSILVA", "senha123");
		// The current user id is the one that logged in.
		assertEquals("JSILVA", AutenticacaoUsuarioController.getCurrentIdUsuario(tela));
		// sem permissões locais, os dados comuns vieram do servidor
		ControleAcessoController acesso = new ControleAcessoController(tela);
		// Two modules, movel.equipe allowed for E2 and offered for two companies, the test device
		// registered, and 3 unread notifications.
		assertEquals(2, acesso.getModulos().size());
		assertTrue(acesso.validarPermissaoFuncionalidadeUsuario("movel.equipe", "E2"));
		assertEquals(2, acesso.getEmpresasFuncionalidade("movel.equipe").size());
		assertNotNull(new AutenticacaoUsuarioController(tela).getDispositivoByNum(AppTestHelper.DISPOSITIVO));
		assertEquals(Integer.valueOf(3), new NotificacaoController(tela).getQtdNotificacoesNaoLidas());
	}

	@Test
	public void outroUsuarioTemOutrasPermissoes() throws Exception {
		// A second user with another password and a narrower set of permissions.
		AppTestHelper.entrar(tela, "MCOSTA", "abcd1234");
		ControleAcessoController acesso = new ControleAcessoController(tela);
		assertTrue(acesso.validarPermissaoFuncionalidadeUsuario("movel.equipe", "E1"));
		assertFalse(acesso.validarPermissaoFuncionalidadeUsuario("movel.equipe", "E2"));
		// Passing null as the company is accepted, and this user is denied the feature.
		assertFalse(acesso.validarPermissaoFuncionalidadeUsuario("movel.mapas.tematico", null));
		assertEquals(Integer.valueOf(1), new NotificacaoController(tela).getQtdNotificacoesNaoLidas());
	}

	@Test
	public void equipesReservaECancelamento() throws Exception {
		AppTestHelper.entrar(tela, "JSILVA", "senha123");
		// Synchronizes company E1 at the given position; only the teams within its radius are
		// stored.
		ImportarDadosEquipeController importar = new ImportarDadosEquipeController(tela);
		importar.setIdEmpresa("E1");
		importar.setLatitude(-30.0346);
		importar.setLongitude(-51.2177);
		importar.sincronizar();
		EquipeController equipes = new EquipeController(tela);
		// o raio da empresa E1 (30 km) deixa de fora a equipe 103, em Santa Maria
		assertNotNull(equipes.getEquipe("EQ1"));
		assertNotNull(equipes.getEquipe("EQ2"));
		assertNull(equipes.getEquipe("EQ3"));

		ExportarDadosEquipeController exportar = new ExportarDadosEquipeController(tela);
		exportar.setIdEmpresa("E1");
		exportar.setIdEquipe("EQ1");
		exportar.setAcao(RecebimentoLocalizacaoEquipeRequest.ACAO_RESERVAR);
		// Reserving updates the local team: the reserved flag, a date, and that date equal to
		// element 2 of the back end's record for EQ1.
		exportar.exportarInformacaoEquipe();
		Equipe eq1 = equipes.getEquipe("EQ1");
		assertTrue(eq1.getReservada());
		assertNotNull(eq1.getDataReserva());
		assertEquals(eq1.getDataReserva(), backend.getReservas().get("EQ1")[2]);

		exportar.setAcao(RecebimentoLocalizacaoEquipeRequest.ACAO_CANCELAR_RESERVA);
		// Cancelling clears the local flag and removes the back end's record.
		exportar.exportarInformacaoEquipe();
		assertFalse(equipes.getEquipe("EQ1").getReservada());
		assertNull(backend.getReservas().get("EQ1"));

		// por número, a equipe fora do raio também vem
		importar.setNumeroEquipe(103);
		// The controller keeps the company and position set earlier; with a team number added,
		// this synchronization stores EQ3 as well.
		importar.sincronizar();
		assertNotNull(equipes.getEquipe("EQ3"));
	}

	@Test
	public void matrizETopico() throws Exception {
		AppTestHelper.entrar(tela, "JSILVA", "senha123");
		MatrizController matrizes = new MatrizController(tela);
		// Synchronizes E1 for the feature, after which M1 is the current matrix, with one history
		// entry and two topics.
		matrizes.sincronizarMatriz("E1", "movel.mapas.tematico", null);
		Matriz atual = matrizes.getMatrizAtual("movel.mapas.tematico", "E1");
		assertEquals("M1", atual.getId());
		assertEquals(1, matrizes.getHistoricos("movel.mapas.tematico", "E1").size());
		List<MatrizTopico> topicos = matrizes.getTopicos("M1");
		assertEquals(2, topicos.size());
		// The first topic has no stored items yet, so it needs an update until
		// atualizarItensTopicoFromServer fetches them.
		assertTrue(matrizes.precisaAtualizacaoItens(topicos.get(0)));

		matrizes.atualizarItensTopicoFromServer(topicos.get(0));
		assertFalse(matrizes.precisaAtualizacaoItens(topicos.get(0)));
		// a tabela do tópico: legenda, cabeçalho e três linhas
		assertEquals(5, matrizes.getItensParaApresentacao(topicos.get(0)).size());
	}

	@Test
	public void tokenSSODaFuncionalidade() throws Exception {
		AppTestHelper.entrar(tela, "JSILVA", "senha123");
		ControleAcessoController acesso = new ControleAcessoController(tela);
		// The feature is read from the data stored at login, and its token request returns the
		// token, the SSO address and the parameter name "token".
		Funcionalidade relatorios = acesso.getFuncionalidadeById("portal.relatorios");
		GerarTokenResponse token = acesso.synchFuncionalidadeAuthSSOToken(relatorios);
		assertNotNull(token.getToken());
		assertEquals("http://127.0.0.1:18080/sso", token.getUrlSSO());
		assertEquals("token", token.getParamNameToken());
	}
}
