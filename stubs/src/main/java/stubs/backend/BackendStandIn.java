/*
 * STAND-IN: the in-app back end (middleware) that this repository does not hold. A small HTTP
 * server on this machine that speaks the client's protocol (POST, JSON as the app's Gson adapters
 * write it, the Class-Name header, QoS rounds) and answers the requests the app sends from its own
 * data: dados.json beside this file, loaded at start and then kept in memory (reservations,
 * follows and queued commands live only while it runs). Version packages for the big-data
 * download are the files in versoes/ beside it, named codSistema_numVersao.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Empresa;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizItem;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;
import br.com.lorrono.comercial.client.saos.entity.inapp.NotificacaoDispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.ParametroSistema;
import br.com.lorrono.comercial.client.saos.entity.inapp.PermissaoUsuario;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoAtividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoEquipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.Usuario;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.KeepAliveRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.KeepAliveResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.qos.QosRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.EndBigDataRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.qos.QosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AbstractInAppRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AbstractInAppResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AutenticacaoRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AutenticacaoResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoDadosComunsRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoDadosComunsResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoLocalizacaoEquipeRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoLocalizacaoEquipeResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.RecebimentoLocalizacaoEquipeRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.RecebimentoLocalizacaoEquipeResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizItemServerRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizItemServerResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizServerRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizServerResponse;
import fi.iki.elonen.NanoHTTPD;

public final class BackendStandIn extends NanoHTTPD {

    public static final String DADOS = "stubs/src/main/java/stubs/backend/dados.json";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MINUTO = 60000L;

    private final Gson gson = criarGson();
    private final JsonObject dados;
    /** Pasta dos pacotes de versão. */
    private final File versoes;
    /** Senhas dos usuários, por login. */
    private final Map<String, String> senhas = new HashMap<String, String>();
    /** Reserva e acompanhamento de cada equipe: {idDispositivo, idUsuario, dataReserva, dataAcompanhamento}. */
    private final Map<String, Object[]> reservas = new ConcurrentHashMap<String, Object[]>();
    /** Dispositivos que se apresentaram e não estavam nos dados. */
    private final List<Dispositivo> dispositivosNovos = new CopyOnWriteArrayList<Dispositivo>();
    /** Requisições à espera de cada dispositivo, entregues no keep alive. */
    private final Map<String, List<Serializable>> filas = new ConcurrentHashMap<String, List<Serializable>>();
    /** Registro push de cada dispositivo, como veio na última requisição dele. */
    private final Map<String, String> registrosPush = new ConcurrentHashMap<String, String>();
    /** Requisições recebidas, na ordem, pelo nome da classe. */
    private final List<String> recebidas = new CopyOnWriteArrayList<String>();
    private final long inicio = System.currentTimeMillis();
    private volatile Object ultima;

    public BackendStandIn(String host, int porta, File arquivoDados) throws IOException {
        super(host, porta);
        versoes = new File(arquivoDados.getAbsoluteFile().getParentFile(), "versoes");
        Reader reader = new InputStreamReader(new java.io.FileInputStream(arquivoDados), UTF8);
        try {
            dados = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        for (JsonElement u : dados.getAsJsonArray("usuarios")) {
            senhas.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject().get("senha").getAsString());
        }
    }

    /** Gson com as regras do app: datas em milissegundos como texto, booleanos 1/0, bytes em Base64. */
    static Gson criarGson() {
        JsonSerializer<Date> dataOut = new JsonSerializer<Date>() {
            public JsonElement serialize(Date src, Type t, JsonSerializationContext c) {
                return new JsonPrimitive(String.valueOf(src.getTime()));
            }
        };
        JsonDeserializer<Date> dataIn = new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type t, JsonDeserializationContext c) {
                return new Date(Long.parseLong(json.getAsString()));
            }
        };
        JsonSerializer<Boolean> boolOut = new JsonSerializer<Boolean>() {
            public JsonElement serialize(Boolean src, Type t, JsonSerializationContext c) {
                return new JsonPrimitive(src ? 1 : 0);
            }
        };
        JsonDeserializer<Boolean> boolIn = new JsonDeserializer<Boolean>() {
            public Boolean deserialize(JsonElement json, Type t, JsonDeserializationContext c) {
                String s = json.getAsString();
                return "1".equals(s) || "true".equalsIgnoreCase(s);
            }
        };
        JsonSerializer<byte[]> bytesOut = new JsonSerializer<byte[]>() {
            public JsonElement serialize(byte[] src, Type t, JsonSerializationContext c) {
                return new JsonPrimitive(Base64.getEncoder().encodeToString(src));
            }
        };
        JsonDeserializer<byte[]> bytesIn = new JsonDeserializer<byte[]>() {
            public byte[] deserialize(JsonElement json, Type t, JsonDeserializationContext c) {
                return Base64.getMimeDecoder().decode(json.getAsString());
            }
        };
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, dataOut).registerTypeAdapter(Date.class, dataIn)
                .registerTypeAdapter(Boolean.class, boolOut).registerTypeAdapter(Boolean.class, boolIn)
                .registerTypeAdapter(boolean.class, boolOut).registerTypeAdapter(boolean.class, boolIn)
                .registerTypeAdapter(byte[].class, bytesOut).registerTypeAdapter(byte[].class, bytesIn)
                .create();
    }

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            int tamanho = Integer.parseInt(session.getHeaders().get("content-length"));
            byte[] corpo = new byte[tamanho];
            InputStream in = session.getInputStream();
            int lidos = 0;
            while (lidos < tamanho) {
                int n = in.read(corpo, lidos, tamanho - lidos);
                if (n < 0) {
                    break;
                }
                lidos += n;
            }
            String classe = session.getHeaders().get("class-name");
            // Big data: the request comes as JSON in the Content-Request header and the body is its content.
            String cabecalho = session.getHeaders().get("content-request");
            Object requisicao = gson.fromJson(cabecalho != null ? cabecalho : new String(corpo, UTF8), Class.forName(classe));
            if (requisicao instanceof BigDataRequest) {
                ((BigDataRequest) requisicao).setContent(corpo);
            }
            recebidas.add(classe);
            if (!(requisicao instanceof QosRequest)) {
                ultima = requisicao;
            }
            if (requisicao instanceof AbstractInAppRequest && ((AbstractInAppRequest) requisicao).getNumRegistroPush() != null) {
                registrosPush.put(((AbstractInAppRequest) requisicao).getNumDispositivo(), ((AbstractInAppRequest) requisicao).getNumRegistroPush());
            }
            SaosResponse resposta = responder(requisicao, session.getHeaders().get("origem"));
            if (resposta instanceof AbstractInAppResponse && ((AbstractInAppResponse) resposta).getDataUltimoSincronismo() == null) {
                ((AbstractInAppResponse) resposta).setDataUltimoSincronismo(new Date());
            }
            Response r;
            if (resposta instanceof BigDataResponse) {
                // and the reply likewise: JSON in Content-Response, the bytes in the body
                BigDataResponse pedaco = (BigDataResponse) resposta;
                byte[] conteudo = pedaco.getContent() != null ? pedaco.getContent() : new byte[0];
                pedaco.setContent(null);
                r = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(conteudo), conteudo.length);
                r.addHeader("Content-Response", gson.toJson(resposta));
                r.addHeader("Content-Type-Response", "application/json");
                r.addHeader("Content-Length-No-Compress", String.valueOf(conteudo.length));
            } else {
                byte[] saida = gson.toJson(resposta).getBytes(UTF8);
                r = newFixedLengthResponse(Response.Status.OK, "application/json", new ByteArrayInputStream(saida), saida.length);
            }
            r.addHeader("Class-Name", resposta.getClass().getName());
            return r;
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    SaosResponse responder(Object req, String origem) throws IOException {
        if (req instanceof QosRequest) {
            QosResponse r = new QosResponse();
            r.setQtdQos(((QosRequest) req).getQtdQos());
            return r;
        }
        if (req instanceof KeepAliveRequest) {
            return keepAlive(origem);
        }
        if (req instanceof BigDataRequest) {
            return pedacoVersao((BigDataRequest) req);
        }
        if (req instanceof AutenticacaoRequest) {
            return autenticar((AutenticacaoRequest) req);
        }
        if (req instanceof DisponibilizacaoDadosComunsRequest) {
            return dadosComuns((DisponibilizacaoDadosComunsRequest) req);
        }
        if (req instanceof DisponibilizacaoLocalizacaoEquipeRequest) {
            return equipes((DisponibilizacaoLocalizacaoEquipeRequest) req);
        }
        if (req instanceof RecebimentoLocalizacaoEquipeRequest) {
            return reservar((RecebimentoLocalizacaoEquipeRequest) req);
        }
        if (req instanceof GerarTokenRequest) {
            return token((GerarTokenRequest) req);
        }
        if (req instanceof SincroMatrizServerRequest) {
            return matrizes((SincroMatrizServerRequest) req);
        }
        if (req instanceof SincroMatrizItemServerRequest) {
            return itensTopico((SincroMatrizItemServerRequest) req);
        }
        SaosResponse erro = new SaosResponse();
        erro.setMessageError("Requisição não suportada: " + req.getClass().getName());
        return erro;
    }

    // ---------------------------------------------------------------- dados

    private <T> List<T> lista(String secao, Class<T> tipo) {
        List<T> result = new ArrayList<T>();
        for (JsonElement e : dados.getAsJsonArray(secao)) {
            result.add(gson.fromJson(e, tipo));
        }
        return result;
    }

    private static String id(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
    }

    private Date aMinutos(JsonObject o, String campo) {
        return new Date(inicio - o.get(campo).getAsLong() * MINUTO);
    }

    private List<String> permissoes(String usuario, String empresa) {
        List<String> result = new ArrayList<String>();
        for (JsonElement e : dados.getAsJsonArray("permissoes")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("usuario").getAsJsonObject().get("id").getAsString().equals(usuario)
                    && (empresa == null || empresa.equals(id(p, "empresa")))) {
                result.add(id(p, "funcionalidade"));
            }
        }
        return result;
    }

    private Dispositivo dispositivo(String numero) {
        for (Dispositivo d : lista("dispositivos", Dispositivo.class)) {
            if (d.getNumeroDispositivo().equals(numero)) {
                return d;
            }
        }
        for (Dispositivo d : dispositivosNovos) {
            if (d.getNumeroDispositivo().equals(numero)) {
                return d;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- requisições

    private SaosResponse autenticar(AutenticacaoRequest req) {
        AutenticacaoResponse r = new AutenticacaoResponse();
        String senha = senhas.get(req.getConta());
        r.setSucesso(senha != null && senha.equals(req.getSenha()));
        if (!r.isSucesso()) {
            r.setMessageInfo("Usuário ou senha inválidos.");
        }
        return r;
    }

    private SaosResponse dadosComuns(DisponibilizacaoDadosComunsRequest req) {
        String usuario = req.getIdUsuario();
        DisponibilizacaoDadosComunsResponse r = new DisponibilizacaoDadosComunsResponse();
        Dispositivo dispositivo = dispositivo(req.getNumDispositivo());
        if (dispositivo == null) {
            // Um aparelho novo é registrado com o próprio número como id
            dispositivo = new Dispositivo();
            dispositivo.setId(req.getNumDispositivo());
            dispositivo.setNumeroDispositivo(req.getNumDispositivo());
            dispositivo.setAtivo(true);
            dispositivosNovos.add(dispositivo);
        }
        dispositivo.setNumeroRegistroPush(registrosPush.get(req.getNumDispositivo()));
        List<Dispositivo> dispositivos = new ArrayList<Dispositivo>();
        dispositivos.add(dispositivo);
        r.setDispositivos(dispositivos);
        r.setModulos(lista("modulos", Modulo.class));
        r.setEmpresas(lista("empresas", Empresa.class));
        List<Usuario> usuarios = new ArrayList<Usuario>();
        for (Usuario u : lista("usuarios", Usuario.class)) {
            if (u.getId().equals(usuario)) {
                u.setSenha(null);
                usuarios.add(u);
            }
        }
        r.setUsuarios(usuarios);
        r.setFuncionalidade(lista("funcionalidades", Funcionalidade.class));
        List<PermissaoUsuario> permissoes = new ArrayList<PermissaoUsuario>();
        for (PermissaoUsuario p : lista("permissoes", PermissaoUsuario.class)) {
            if (p.getUsuario().getId().equals(usuario)) {
                permissoes.add(p);
            }
        }
        r.setPermissoes(permissoes);
        List<ParametroSistema> parametros = new ArrayList<ParametroSistema>();
        for (ParametroSistema p : lista("parametros", ParametroSistema.class)) {
            p.setId(p.getEmpresa() == null ? p.getNome() : p.getNome() + "." + p.getEmpresa().getId());
            p.setAtivo(true);
            parametros.add(p);
        }
        r.setParametros(parametros);
        List<NotificacaoDispositivo> notificacoes = new ArrayList<NotificacaoDispositivo>();
        for (JsonElement e : dados.getAsJsonArray("notificacoes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("idUsuario").getAsString().equals(usuario) && o.get("idDispositivo").getAsString().equals(dispositivo.getId())) {
                NotificacaoDispositivo n = gson.fromJson(o, NotificacaoDispositivo.class);
                n.setDataEnvio(new Date(inicio - o.get("horasDesdeEnvio").getAsLong() * 60 * MINUTO));
                notificacoes.add(n);
            }
        }
        r.setNotificacoes(notificacoes);
        return r;
    }

    /** Distância em km entre dois pontos (haversine). */
    static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private SaosResponse equipes(DisponibilizacaoLocalizacaoEquipeRequest req) {
        DisponibilizacaoLocalizacaoEquipeResponse r = new DisponibilizacaoLocalizacaoEquipeResponse();
        List<Equipe> equipes = new ArrayList<Equipe>();
        List<String> idsEquipes = new ArrayList<String>();
        for (JsonElement e : dados.getAsJsonArray("equipes")) {
            JsonObject o = e.getAsJsonObject();
            if (!req.getIdEmpresa().equals(id(o, "empresa"))) {
                continue;
            }
            Equipe eq = gson.fromJson(o, Equipe.class);
            Object[] reserva = reservas.get(eq.getId());
            boolean doSolicitante = reserva != null && req.getIdDispositivo().equals(reserva[0]) && req.getIdUsuario().equals(reserva[1]);
            boolean seleciona;
            if (req.getNumeroEquipe() != null) {
                seleciona = req.getNumeroEquipe().equals(eq.getNumeroEquipe());
            } else {
                int limite = req.getDistanciaMaxima() == null ? 0 : req.getDistanciaMaxima();
                seleciona = limite == 0 || req.getLatitude() == null
                        || distanciaKm(req.getLatitude(), req.getLongitude(), eq.getLatitude(), eq.getLongitude()) <= limite;
            }
            if (!seleciona && !doSolicitante) {
                continue;
            }
            eq.setUltimaAtualizacao(aMinutos(o, "minutosDesdeAtualizacao"));
            eq.setUltimaInspecao(new Date(inicio - o.get("diasDesdeInspecao").getAsLong() * 24 * 60 * MINUTO));
            if (reserva != null) {
                eq.setIdDispositivoReserva((String) reserva[0]);
                eq.setIdUsuarioReserva((String) reserva[1]);
                eq.setDataReserva((Date) reserva[2]);
                eq.setReservada(doSolicitante && reserva[2] != null);
                eq.setDataAcompanhamento(doSolicitante ? (Date) reserva[3] : null);
                eq.setEmAcompanhamento(doSolicitante && reserva[3] != null);
            } else {
                eq.setReservada(false);
                eq.setEmAcompanhamento(false);
            }
            if (req.getLatitude() != null) {
                eq.setKmDistancia((int) Math.round(distanciaKm(req.getLatitude(), req.getLongitude(), eq.getLatitude(), eq.getLongitude())));
            }
            equipes.add(eq);
            idsEquipes.add(eq.getId());
        }
        r.setEquipes(equipes);
        List<Atividade> atividades = new ArrayList<Atividade>();
        for (JsonElement e : dados.getAsJsonArray("atividades")) {
            JsonObject o = e.getAsJsonObject();
            if (idsEquipes.contains(id(o, "equipe"))) {
                Atividade a = gson.fromJson(o, Atividade.class);
                a.setDataInicioPrevisto(new Date(inicio + o.get("minutosParaInicio").getAsLong() * MINUTO));
                atividades.add(a);
            }
        }
        r.setAtividades(atividades);
        List<TipoEquipe> tiposEquipe = new ArrayList<TipoEquipe>();
        for (TipoEquipe t : lista("tiposEquipe", TipoEquipe.class)) {
            if (t.getEmpresa().getId().equals(req.getIdEmpresa())) {
                tiposEquipe.add(t);
            }
        }
        r.setTiposEquipe(tiposEquipe);
        List<TipoAtividade> tiposAtividade = new ArrayList<TipoAtividade>();
        for (TipoAtividade t : lista("tiposAtividade", TipoAtividade.class)) {
            if (t.getEmpresa().getId().equals(req.getIdEmpresa())) {
                tiposAtividade.add(t);
            }
        }
        r.setTiposAtividade(tiposAtividade);
        return r;
    }

    private SaosResponse reservar(RecebimentoLocalizacaoEquipeRequest req) {
        RecebimentoLocalizacaoEquipeResponse r = new RecebimentoLocalizacaoEquipeResponse();
        String idEquipe = null;
        for (JsonElement e : dados.getAsJsonArray("equipes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("idLegado").getAsString().equals(req.getIdEquipeLegado()) && req.getIdEmpresa().equals(id(o, "empresa"))) {
                idEquipe = o.get("id").getAsString();
            }
        }
        if (idEquipe == null) {
            r.setMessageError("Equipe inexistente: " + req.getIdEquipeLegado());
            return r;
        }
        synchronized (reservas) {
            Object[] atual = reservas.get(idEquipe);
            boolean deOutro = atual != null && atual[2] != null
                    && !(req.getIdDispositivo().equals(atual[0]) && req.getIdUsuario().equals(atual[1]));
            int acao = req.getAcao();
            boolean reservar = acao == RecebimentoLocalizacaoEquipeRequest.ACAO_RESERVAR || acao == RecebimentoLocalizacaoEquipeRequest.ACAO_RESERVAR_ACOMPANHAR;
            if (reservar && deOutro) {
                r.setMessageError("A equipe já está reservada por outro dispositivo.");
                return r;
            }
            Object[] novo = atual == null || deOutro ? new Object[] { req.getIdDispositivo(), req.getIdUsuario(), null, null } : atual;
            Date agora = new Date();
            switch (acao) {
                case RecebimentoLocalizacaoEquipeRequest.ACAO_RESERVAR:
                    novo[2] = agora;
                    break;
                case RecebimentoLocalizacaoEquipeRequest.ACAO_ACOMPANHAR:
                    novo[3] = agora;
                    break;
                case RecebimentoLocalizacaoEquipeRequest.ACAO_RESERVAR_ACOMPANHAR:
                    novo[2] = agora;
                    novo[3] = agora;
                    break;
                case RecebimentoLocalizacaoEquipeRequest.ACAO_CANCELAR_RESERVA:
                    novo[2] = null;
                    break;
                case RecebimentoLocalizacaoEquipeRequest.ACAO_CANCELAR_ACOMPANHAMENTO:
                    novo[3] = null;
                    break;
                default:
                    novo[2] = null;
                    novo[3] = null;
            }
            if (novo[2] == null && novo[3] == null) {
                if (!deOutro) {
                    reservas.remove(idEquipe);
                }
            } else if (!deOutro) {
                reservas.put(idEquipe, novo);
            }
            r.setAcao(acao);
            r.setIdEquipeLegado(req.getIdEquipeLegado());
            r.setDataReserva((Date) novo[2]);
            r.setDataAcompanhamento((Date) novo[3]);
        }
        return r;
    }

    private SaosResponse token(GerarTokenRequest req) {
        GerarTokenResponse r = new GerarTokenResponse();
        JsonObject sso = dados.getAsJsonObject("sso").getAsJsonObject(req.getIdFuncionalidade());
        if (sso == null || !permissoes(req.getIdUsuario(), null).contains(req.getIdFuncionalidade())) {
            r.setMessageError("Funcionalidade sem acesso por token: " + req.getIdFuncionalidade());
            return r;
        }
        r.setToken(UUID.randomUUID().toString());
        r.setParamNameToken(sso.get("paramNameToken").getAsString());
        if (sso.has("urlSSO")) {
            r.setUrlSSO(sso.get("urlSSO").getAsString());
            r.setParamNameUrl(sso.get("paramNameUrl").getAsString());
        }
        return r;
    }

    /** A matriz com os itens só do tópico dado (nenhum, se null); com somenteTopico, só esse tópico. */
    private Matriz matriz(JsonObject o, String topico, boolean somenteTopico) {
        Matriz m = gson.fromJson(o, Matriz.class);
        Date atualizacao = new Date(inicio - o.get("diasDesdeAtualizacao").getAsLong() * 24 * 60 * MINUTO);
        m.setDataAtualizacao(atualizacao);
        List<MatrizTopico> topicos = new ArrayList<MatrizTopico>();
        for (MatrizTopico t : m.getListaMatrizTopico()) {
            boolean pedido = t.getId().equals(topico);
            if (somenteTopico && !pedido) {
                continue;
            }
            t.setDataAtualizacao(atualizacao);
            if (!pedido) {
                t.setListaMatrizItem(null);
            }
            topicos.add(t);
        }
        m.setListaMatrizTopico(topicos);
        return m;
    }

    private SaosResponse matrizes(SincroMatrizServerRequest req) {
        SincroMatrizServerResponse r = new SincroMatrizServerResponse();
        List<Matriz> lista = new ArrayList<Matriz>();
        for (JsonElement e : dados.getAsJsonArray("matrizes")) {
            JsonObject o = e.getAsJsonObject();
            if (!req.getIdEmpresa().equals(id(o, "empresa")) || !req.getIdFuncionalidade().equals(id(o, "funcionalidade"))) {
                continue;
            }
            Matriz m = matriz(o, req.getIdTopico(), false);
            // Sem mudança desde a data que o aparelho tem, nada vai; um tópico pedido traz a matriz
            // atual que o tem, inteira, como o aparelho a importa
            if (req.getIdTopico() == null && req.getDataAtualizacao() != null && !m.getDataAtualizacao().after(req.getDataAtualizacao())) {
                continue;
            }
            if (req.getIdTopico() != null && (Boolean.TRUE.equals(m.getIsHistorico()) || matriz(o, req.getIdTopico(), true).getListaMatrizTopico().isEmpty())) {
                continue;
            }
            lista.add(m);
        }
        r.setListaMatriz(lista);
        return r;
    }

    private SaosResponse itensTopico(SincroMatrizItemServerRequest req) {
        SincroMatrizItemServerResponse r = new SincroMatrizItemServerResponse();
        for (JsonElement e : dados.getAsJsonArray("matrizes")) {
            for (MatrizTopico t : matriz(e.getAsJsonObject(), req.getIdTopico(), true).getListaMatrizTopico()) {
                for (MatrizItem item : t.getListaMatrizItem()) {
                    item.setIndImagem(item.getObjImagem() != null);
                    item.setIndDados(item.getObjDados() != null);
                }
                r.setMatrizTopico(t);
            }
        }
        if (r.getMatrizTopico() == null) {
            r.setMessageError("Tópico inexistente: " + req.getIdTopico());
        }
        return r;
    }

    /** Início, pedaço ou fim do download de uma versão (id "codSistema,numVersao"), a partir do offset pedido. */
    private SaosResponse pedacoVersao(BigDataRequest req) throws IOException {
        BigDataResponse r = new BigDataResponse();
        File arquivo = new File(versoes, req.getId().replace(',', '_'));
        if (!arquivo.isFile()) {
            r.setMessageError("Versão inexistente: " + req.getId());
            return r;
        }
        byte[] tudo = java.nio.file.Files.readAllBytes(arquivo.toPath());
        r.setTotalLength((long) tudo.length);
        r.setLastModification(arquivo.lastModified());
        if (req instanceof EndBigDataRequest) {
            r.setContent(new byte[0]);
            return r;
        }
        int de = (int) Math.min(req.getOffSet(), tudo.length);
        int ate = (int) Math.min(tudo.length, de + req.getRateTransfer());
        r.setServerFileOffSet((long) de);
        r.setContent(java.util.Arrays.copyOfRange(tudo, de, ate));
        return r;
    }

    private SaosResponse keepAlive(String origem) {
        KeepAliveResponse r = new KeepAliveResponse();
        List<Serializable> fila = filas.remove(origem);
        if (fila != null && !fila.isEmpty()) {
            List<Object> nomes = new ArrayList<Object>();
            for (Serializable s : fila) {
                nomes.add(s.getClass().getName());
            }
            r.setRequests(new ArrayList<Object>(fila));
            r.setRequestsClassName(nomes);
        }
        r.setIdRequisicaoForQos(UUID.randomUUID().toString());
        return r;
    }

    /** Deixa uma requisição para o dispositivo buscar no próximo keep alive. */
    public void enfileirar(String numeroDispositivo, Serializable requisicao) {
        List<Serializable> fila = filas.get(numeroDispositivo);
        if (fila == null) {
            fila = new CopyOnWriteArrayList<Serializable>();
            filas.put(numeroDispositivo, fila);
        }
        fila.add(requisicao);
    }

    /** A última requisição recebida, fora as de QoS. */
    public Object getUltima() {
        return ultima;
    }

    public String getRegistroPush(String numeroDispositivo) {
        return registrosPush.get(numeroDispositivo);
    }

    public List<String> getRecebidas() {
        return recebidas;
    }

    /** Estado das reservas, por id da equipe: {idDispositivo, idUsuario, dataReserva, dataAcompanhamento}. */
    public Map<String, Object[]> getReservas() {
        return new LinkedHashMap<String, Object[]>(reservas);
    }

    /** Sobe o stand-in; o endereço e a porta vêm dos argumentos (padrão 127.0.0.1 18080). */
    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int porta = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        BackendStandIn servidor = new BackendStandIn(host, porta, new File(DADOS));
        servidor.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Stand-in do back-end em http://" + host + ":" + porta + "/middleware");
        Thread.currentThread().join();
    }
}
