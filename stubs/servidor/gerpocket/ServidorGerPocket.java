// Stand-in of the GerPocket back-office server, for tests and local runs (not the real server).
package gerpocket;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.GZIPOutputStream;

/**
 * Answers POST /datasnap/rest/TPedidosMethods/Pedidos... with the JSON the app's client classes
 * read, on the data of a file (stubs/dados/gerpocket.json) and an in-memory state kept while it
 * runs. Rules of its own:
 * - Movement status ABERTA, FECHADA (no more items) or BLOQUEADO; unknown is INEXISTENTE.
 * - Table status: VAZIA no movement; FECHADA closed or blocked; ATENCAO open with active items whose
 *   last launch is older than minutosAtencao (data file, default 30); ABERTA otherwise.
 *   ORDEM_ATENCAO lists ATENCAO (oldest first), ABERTA, FECHADA, VAZIA.
 * - Totals from the stored active items: service fee (taxaServicoPerc of the common parametros,
 *   when cobraTaxaServico) on items, and their adicionais, whose product has taxaservico.
 * - A group whose ordem is already used is renumbered (all its ordens shifted) after the last one.
 * - A partial transfer moves only quantity of the first product; its adicionais stay at the origin.
 * - Promotions are sent when diasemana is 0 (every day) or today's day (1 Sunday .. 7 Saturday).
 * - The waiter's permissoes are checked here too: flagVendaExcluir to cancel sent groups (Write),
 *   flagPermiteTrocaMesa (MesaTroca), flagPermiteTransferenciaDeItem (Transferencia).
 * - Transport: no Basic Authorization 401, unknown endpoint 404, no "fields" object 400, not POST
 *   405; the reply is gzipped when Accept-Encoding lists gzip.
 */
public class ServidorGerPocket {
	public static final String BASE = "/datasnap/rest/TPedidosMethods/";
	static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
	static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");
	static final double SEM_LIMITE = 999999999.0;

	static class Movimento {
		String tipo, status = "ABERTA", complemento = "", cliente = "", cpf = "";
		int numero, pessoas = 1, contador;
		double limite;
		LocalDateTime abertura = LocalDateTime.now(), ultimo = abertura;
		final List<Grupo> grupos = new ArrayList<>();
		Movimento(String tipo, int numero) { this.tipo = tipo; this.numero = numero; }
	}

	static class Grupo {
		int ordem, compostoGrupo, func;
		boolean composto, cancelado;
		String funcNome = "", hora;
		LocalDateTime lanc;
		final List<Item> itens = new ArrayList<>();
	}

	static class Item {
		int ordem, produto, um;
		String desc, umDesc = "", obs = "";
		double qtd, valor;
		final List<Adicional> adicionais = new ArrayList<>();
	}

	static class Adicional {
		int ordem, id;
		String desc;
		double qtd, valor;
	}

	static class Mensagem {
		int id, para, de;
		String texto, resposta;
		LocalDateTime envio, adiadaAte;
		boolean confirmada;
	}

	private final JsonObject parametros, permissoes, carga;
	private final int minutosAtencao;
	private final Map<Integer, JsonObject> funcionarios = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> produtos = new HashMap<>();
	private final JsonArray promocoes;
	private final Map<String, Movimento> movimentos = new LinkedHashMap<>();
	private final List<Mensagem> mensagens = new ArrayList<>();
	private final Map<Integer, Integer> keepAlives = new HashMap<>(), logados = new HashMap<>();
	private final Map<String, Integer> chamadas = new HashMap<>();
	private final Map<String, JsonObject> ultimas = new HashMap<>();
	private int apkRetorno = 1;
	private String apkMensagem = "Versão atualizada.";
	private byte[] apk;
	private HttpServer http;
	private ExecutorService executor;

	public ServidorGerPocket(Path dataFile) {
		JsonObject d;
		try {
			d = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalArgumentException("Não foi possível ler " + dataFile, e);
		}
		parametros = obj(d, "parametros");
		permissoes = obj(d, "permissoes");
		carga = obj(d, "carga");
		minutosAtencao = inteiro(d, "minutosAtencao", 30);
		promocoes = arr(d, "promocoes");
		for (JsonElement f : arr(d, "funcionarios"))
			funcionarios.put(inteiro(f.getAsJsonObject(), "id", 0), f.getAsJsonObject());
		for (JsonElement g : arr(carga, "grupos"))
			for (JsonElement p : arr(g.getAsJsonObject(), "produtos"))
				produtos.put(inteiro(p.getAsJsonObject(), "id_produto", 0), p.getAsJsonObject());
		LocalDateTime agora = LocalDateTime.now();
		for (JsonElement e : arr(d, "movimentos")) {
			JsonObject o = e.getAsJsonObject();
			Movimento m = new Movimento(texto(o, "tipo", "C"), inteiro(o, "numero", 0));
			m.status = texto(o, "status", "ABERTA");
			m.complemento = texto(o, "complemento", "");
			m.pessoas = inteiro(o, "pessoas", 1);
			m.cliente = texto(o, "cliente_nome", "");
			m.cpf = texto(o, "cpf_cnpj", "");
			m.limite = numero(o, "limite", 0);
			m.abertura = m.ultimo = agora.minusMinutes(inteiro(o, "minutosAtras", 0));
			for (JsonElement ie : arr(o, "itens")) {
				JsonArray ps = new JsonArray();
				ps.add(ie);
				JsonObject g = o("ordem", m.contador + 1, "lanc_func_codigo", inteiro(ie.getAsJsonObject(), "funcionario", 1), "produtos", ps);
				m.grupos.add(renumerar(m, novoGrupo(g, 1, m.abertura), false));
			}
			movimentos.put(m.tipo + m.numero, m);
		}
		for (JsonElement e : arr(d, "mensagens")) {
			JsonObject o = e.getAsJsonObject();
			Mensagem msg = new Mensagem();
			msg.id = inteiro(o, "id_msg", mensagens.size() + 1);
			msg.para = inteiro(o, "para", 0);
			msg.de = inteiro(o, "de", 0);
			msg.texto = texto(o, "mensagem", "");
			msg.envio = agora.minusMinutes(inteiro(o, "minutosAtras", 0));
			mensagens.add(msg);
		}
	}

	// region Ciclo de vida

	/** Binds 127.0.0.1:port (0 = a free port) and returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::atender);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "gerpocket");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		// The dispatcher thread inherits the daemon flag of the thread that starts it: a test that
		// forgets stop() must not keep the JVM alive.
		Thread t = new Thread(http::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return http.getAddress().getPort();
	}

	public synchronized void stop() {
		if (http != null) http.stop(0);
		if (executor != null) executor.shutdownNow();
		http = null;
		executor = null;
	}

	public static void main(String[] args) throws IOException {
		ServidorGerPocket s = new ServidorGerPocket(Paths.get(args.length > 1 ? args[1] : "stubs/dados/gerpocket.json"));
		int porta = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("GerPocket (stand-in) em http://127.0.0.1:" + porta + BASE);
		try {
			new java.util.concurrent.CountDownLatch(1).await();
		} catch (InterruptedException e) {
			s.stop();
		}
	}

	// endregion

	// region Acesso para os testes

	/**
	 * The movement ("W5", "C70") as stored, or null: movimento_tipo, movimento_numero, status, complemento
	 * ("" if none), pessoas, cliente_nome, cpf_cnpj, ordem_contador, subtotal, adicionais, taxa_servico, total,
	 * and grupos (every group, with status ATIVO or CANCELADO) whose produtos and adicionais are plain objects.
	 */
	public synchronized JsonObject movimento(String chave) {
		Movimento m = movimentos.get(chave);
		if (m == null) return null;
		JsonArray gs = new JsonArray();
		for (Grupo g : m.grupos) {
			JsonObject gj = grupoJson(g, false);
			gj.addProperty("status", g.cancelado ? "CANCELADO" : "ATIVO");
			gs.add(gj);
		}
		double[] t = totais(m);
		return o("movimento_tipo", m.tipo, "movimento_numero", m.numero, "status", m.status, "complemento", m.complemento,
				"pessoas", m.pessoas, "cliente_nome", m.cliente, "cpf_cnpj", m.cpf, "ordem_contador", m.contador,
				"subtotal", t[0], "adicionais", t[1], "taxa_servico", t[2], "total", t[3], "grupos", gs);
	}

	public synchronized String statusMesa(int numero) {
		return statusMesa(movimentos.get("W" + numero));
	}

	public synchronized int keepAlives(int terminalId) {
		return keepAlives.getOrDefault(terminalId, 0);
	}

	/** Id of the waiter logged in on the terminal, or null. */
	public synchronized Integer funcionarioLogado(int terminalId) {
		return logados.get(terminalId);
	}

	/** {id_msg, destinatario_id, mensagem, confirmada, resposta, adiada_ate} or null. */
	public synchronized JsonObject mensagem(int id) {
		for (Mensagem m : mensagens)
			if (m.id == id)
				return o("id_msg", m.id, "destinatario_id", m.para, "mensagem", m.texto, "confirmada", m.confirmada,
						"resposta", m.resposta, "adiada_ate", m.adiadaAte == null ? null : m.adiadaAte.format(DATA_HORA));
		return null;
	}

	/** How many requests reached an endpoint ("PedidosFuncoesPing" ...). */
	public synchronized int chamadas(String endpoint) {
		return chamadas.getOrDefault(endpoint, 0);
	}

	/** The fields of the last request to an endpoint, or null. */
	public synchronized JsonObject ultimaRequisicao(String endpoint) {
		JsonObject f = ultimas.get(endpoint);
		return f == null ? null : f.deepCopy();
	}

	/**
	 * What UpdateAndroidApk answers from now on: retornoId and mensagem, plus the apk bytes (if not
	 * null) as arquivo. With 2, a client whose md5 already matches the apk gets 1. Default: 1, no apk.
	 */
	public synchronized void oferecerApk(byte[] apk, int retornoId, String mensagem) {
		this.apk = apk;
		this.apkRetorno = retornoId;
		this.apkMensagem = mensagem == null ? "" : mensagem;
	}

	// endregion

	// region HTTP

	private void atender(HttpExchange ex) throws IOException {
		try {
			byte[] corpo = ex.getRequestBody().readAllBytes();
			String caminho = ex.getRequestURI().getPath(), auth = ex.getRequestHeaders().getFirst("Authorization");
			String endpoint = caminho.startsWith(BASE) ? caminho.substring(BASE.length()) : null;
			JsonObject req = null, f = null;
			try {
				req = JsonParser.parseString(new String(corpo, StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (RuntimeException e) {
				// not a JSON object: 400 below
			}
			int status = 200;
			if (!"POST".equals(ex.getRequestMethod())) status = 405;
			else if (auth == null || !auth.startsWith("Basic ")) status = 401;
			else if (endpoint == null) status = 404;
			else if (obj(req, "fields") == null) status = 400;
			else {
				synchronized (this) {
					chamadas.merge(endpoint, 1, Integer::sum);
					ultimas.put(endpoint, obj(req, "fields").deepCopy());
					f = despachar(endpoint, obj(req, "fields"));
				}
				if (f == null) status = 404;
			}
			String resposta;
			if (status != 200) {
				resposta = new Gson().toJson(o("error", status, "endpoint", endpoint));
				if (status == 401) ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"GerPocket\"");
			} else {
				JsonArray result = new JsonArray();
				result.add(o("type", texto(req, "type", "TPedidosMethods." + endpoint).replaceFirst("Request$", "Response"), "id", 1, "fields", f));
				resposta = new Gson().toJson(o("result", result));
			}
			byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
			String aceita = ex.getRequestHeaders().getFirst("Accept-Encoding");
			if (aceita != null && aceita.toLowerCase().contains("gzip")) {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
					gz.write(bytes);
				}
				bytes = bo.toByteArray();
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(status, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private JsonObject despachar(String endpoint, JsonObject f) {
		int terminal = inteiro(f, "terminal_id", 0);
		switch (endpoint) {
			case "PedidosFuncoesPing":
				return o("action", texto(f, "action", ""), "datetime", agora());
			case "PedidosFuncoesDateTime":
				return o("action", texto(f, "action", "DateTime"), "datetime", agora());
			case "PedidosFuncoesKeepAlive":
				keepAlives.merge(terminal, 1, Integer::sum);
				return o("datetime", agora());
			case "PedidosUpdateAndroidApk":
				return atualizacao(f);
			case "PedidosAutenticacaoLogout":
				logados.remove(terminal);
				return resposta(1, "Logout efetuado.");
			case "PedidosAutenticacaoLogin":
				return login(f, terminal);
			case "PedidosCargaDadosGrupo":
				return cargaGrupos(inteiro(f, "id_cargapocket", 0));
			case "PedidosCargaDadosGrupoProdutos":
				return cargaProdutos(inteiro(f, "id_grupocargapocket", 0), terminal);
			case "PedidosCargaDadosProdutoPromocao":
				return promocoes();
			case "PedidosPedidoVerifica":
				return verifica(texto(f, "movimento_tipo", ""), inteiro(f, "movimento_numero", 0));
			case "PedidosPedidoRead":
				return leitura(texto(f, "movimento_tipo", ""), inteiro(f, "movimento_numero", 0));
			case "PedidosPedidoWrite":
				return gravacao(f);
			case "PedidosPedidoMesaStatus":
				return mesas("ORDEM_ATENCAO".equals(texto(f, "action", "")));
			case "PedidosPedidoMesaTroca":
				return trocaMesa(inteiro(f, "origem", 0), inteiro(f, "destino", 0), inteiro(f, "id_funcionario", 0));
			case "PedidosPedidoTransferencia":
				return transferencia(f);
			case "PedidosPedidoRestricoes": {
				Movimento m = movimentos.get(texto(f, "movimento_tipo", "") + inteiro(f, "movimento_numero", 0));
				return o("comanda_bloqueada", m != null && "BLOQUEADO".equals(m.status),
						"valor_limite", m != null && m.limite > 0 ? m.limite : SEM_LIMITE);
			}
			case "PedidosMensagemContagem": {
				int func = inteiro(f, "funcionario_id", 0);
				return o("contagem", pendentes(func > 0 ? func : logados.getOrDefault(terminal, 0)).size());
			}
			case "PedidosMensagemObter": {
				JsonArray lista = new JsonArray();
				for (Mensagem m : pendentes(inteiro(f, "destinatario_id", 0)))
					lista.add(item("PedidosMensagem.TMensagem", lista.size() + 1, o("id_msg", m.id, "dataenvio", m.envio.format(DATA_HORA),
							"id_remetente", m.de, "mensagem", m.texto, "apelido", nomeFuncionario(m.de))));
				return o("mensagens", lista);
			}
			case "PedidosMensagemEnviar":
				return mensagemEnviar(f);
			case "PedidosMensagemListaUsuarios": {
				JsonArray lista = new JsonArray();
				for (int id : funcionarios.keySet())
					lista.add(item("PedidosMensagem.TUsuario", lista.size() + 1, o("id_funcionario", id, "apelido", nomeFuncionario(id))));
				return o("usuarios", lista);
			}
			default:
				return null;
		}
	}

	// endregion

	// region Login, atualização e carga

	private JsonObject atualizacao(JsonObject f) {
		if (apk == null) return o("retorno_id", apkRetorno, "retorno_msg", apkMensagem);
		String md5 = md5(apk);
		if (apkRetorno == 2 && md5.equals(texto(f, "md5", ""))) return o("retorno_id", 1, "retorno_msg", "Versão atualizada.");
		StringBuilder hex = new StringBuilder();
		for (byte b : apk) hex.append(String.format("%02X", b));
		return o("retorno_id", apkRetorno, "retorno_msg", apkMensagem, "arquivo", item("JsonFile.TFileJson", 1,
				o("name", texto(f, "nome", "Pedidos6.apk"), "size", apk.length, "md5", md5, "hex", hex.toString())));
	}

	private JsonObject login(JsonObject f, int terminal) {
		String senha = texto(f, "senha", "");
		for (Map.Entry<Integer, JsonObject> e : funcionarios.entrySet()) {
			JsonObject func = e.getValue();
			if (senha.isEmpty() || !senha.equals(texto(func, "senha", null))) continue;
			logados.put(terminal, e.getKey());
			JsonObject p = mesclar(parametros, obj(func, "parametros"));
			p.addProperty("logonId", e.getKey());
			p.addProperty("logonNome", nomeFuncionario(e.getKey()));
			p.addProperty("idCargaPocket", inteiro(carga, "id_cargapocket", 0));
			return o("retorno_id", 1, "retorno_msg", "Bem-vindo(a), " + nomeFuncionario(e.getKey()) + ".",
					"parametros", item("PedidosAutenticacao.TPedidosAutenticacaoLoginParametrosResponse", 1, p),
					"permissoes", item("PedidosAutenticacao.TPedidosAutenticacaoLoginPermissoesResponse", 1,
							mesclar(permissoes, obj(func, "permissoes"))));
		}
		return o("retorno_id", 2, "retorno_msg", "Senha inválida.");
	}

	private JsonObject cargaGrupos(int idCarga) {
		boolean existe = idCarga == inteiro(carga, "id_cargapocket", 0);
		JsonArray grupos = new JsonArray();
		if (existe)
			for (JsonElement g : arr(carga, "grupos"))
				grupos.add(item("PedidosCargaDados.TGrupo", grupos.size() + 1, o("descricao", texto(g.getAsJsonObject(), "descricao", ""),
						"id_grupocargapocket", inteiro(g.getAsJsonObject(), "id_grupocargapocket", 0))));
		return o("descricao", existe ? texto(carga, "descricao", "") : "", "id_cargapocket", idCarga, "grupos", grupos);
	}

	private JsonObject cargaProdutos(int idGrupo, int terminal) {
		JsonObject grupo = new JsonObject();
		for (JsonElement g : arr(carga, "grupos"))
			if (inteiro(g.getAsJsonObject(), "id_grupocargapocket", -1) == idGrupo) grupo = g.getAsJsonObject();
		JsonArray lista = new JsonArray();
		for (JsonElement pe : arr(grupo, "produtos")) {
			JsonObject p = pe.getAsJsonObject();
			int id = inteiro(p, "id_produto", 0);
			JsonArray cods = new JsonArray(), ingr = new JsonArray(), adic = new JsonArray();
			for (JsonElement c : arr(p, "codindustria"))
				cods.add(item("PedidosCargaDados.TCodIndustria", cods.size() + 1, o("fk_produto", id, "codigo", c.getAsString())));
			for (JsonElement ie : arr(p, "ingredientes")) {
				JsonObject i = ie.getAsJsonObject();
				ingr.add(item("PedidosCargaDados.TIngrediente", ingr.size() + 1, o("id_produto", inteiro(i, "id_produto", 0),
						"codinterno", inteiro(i, "codinterno", inteiro(i, "id_produto", 0)), "nome", texto(i, "nome", ""),
						"selecionado", logico(i, "selecionado", true), "qtde", numero(i, "qtde", 1))));
			}
			for (JsonElement ae : arr(p, "adicionais")) {
				JsonObject a = ae.getAsJsonObject();
				adic.add(item("PedidosCargaDados.TAdicional", adic.size() + 1, o("id_adprod", inteiro(a, "id_adprod", 0),
						"descricao", texto(a, "descricao", ""), "valor", numero(a, "valor", 0), "quant_selecionada", inteiro(a, "quant_selecionada", 0))));
			}
			lista.add(item("PedidosCargaDados.TProduto", lista.size() + 1, o("id_produto", id, "codinterno", inteiro(p, "codinterno", id),
					"nome", texto(p, "nome", ""), "sigla", texto(p, "sigla", "UN"), "qtdepadrao", numero(p, "qtdepadrao", 1),
					"prodcompostovenda", logico(p, "prodcompostovenda", false), "precovenda", numero(p, "precovenda", 0),
					"valoresinteiros", logico(p, "valoresinteiros", true), "id_unidademedida", inteiro(p, "id_unidademedida", 1),
					"taxaservico", logico(p, "taxaservico", true), "codindustria", cods, "ingredientes", ingr, "adicionais", adic)));
		}
		JsonObject img = obj(grupo, "imagem");
		return o("descricao", texto(grupo, "descricao", ""), "id_grupocargapocket", idGrupo,
				"fk_cargapocket", inteiro(carga, "id_cargapocket", 0), "terminal_id", terminal,
				"imagem", img == null ? null : item("JsonFile.TFileJson", 1, img), "produtos", lista);
	}

	private JsonObject promocoes() {
		int hoje = LocalDate.now().getDayOfWeek().getValue() % 7 + 1;
		JsonArray lista = new JsonArray();
		for (JsonElement e : promocoes) {
			JsonObject p = e.getAsJsonObject();
			int dia = inteiro(p, "diasemana", 0);
			if (dia == 0 || dia == hoje)
				lista.add(item("PedidosCargaDados.TProdutoPromocao", lista.size() + 1, o("fk_produto", inteiro(p, "fk_produto", 0),
						"diasemana", dia, "horainicio", texto(p, "horainicio", "00:00:00"), "horafinal", texto(p, "horafinal", "23:59:59"),
						"porcdesc", numero(p, "porcdesc", 0), "tipo", inteiro(p, "tipo", 1))));
		}
		return o("produtosPromocao", lista);
	}

	// endregion

	// region Movimentos

	private JsonObject verifica(String tipo, int numero) {
		Movimento m = movimentos.get(tipo + numero);
		String status = !tipo.equals("C") && !tipo.equals("W") ? "ERRO" : m == null ? "INEXISTENTE" : m.status;
		return o("status", status, "complemento", m == null || m.complemento.isEmpty() ? "0" : m.complemento,
				"pessoas", m == null ? 1 : m.pessoas, "movimento_numero", numero, "movimento_tipo", tipo);
	}

	private JsonObject leitura(String tipo, int numero) {
		Movimento m = movimentos.get(tipo + numero);
		boolean valido = tipo.equals("C") || tipo.equals("W");
		Movimento v = m != null ? m : new Movimento(tipo, numero);
		double[] t = totais(v);
		JsonArray grupos = new JsonArray();
		for (Grupo g : v.grupos)
			if (!g.cancelado) grupos.add(item("PedidosPedido.TProdutoGrupo", grupos.size() + 1, grupoJson(g, true)));
		return o("id_pedido", tipo + numero, "status", !valido ? "ERRO" : m == null ? "INEXISTENTE" : m.status,
				"movimento_tipo", tipo, "movimento_numero", numero,
				"desconto", 0.0, "desconto_itens", 0.0, "acrescimo", 0.0,
				"subtotal", 0.0, "adicionais", 0.0, "taxa_servico", 0.0,
				"subtotal_anterior", t[0], "adicionais_anterior", t[1], "taxa_servico_anterior", t[2], "total", t[3],
				"restricao_bloqueada", "BLOQUEADO".equals(v.status), "restricao_limite", v.limite > 0 ? v.limite : SEM_LIMITE,
				"ordem_contador", v.contador, "cliente_nome", v.cliente, "cpf_cnpj", v.cpf, "pessoas", v.pessoas,
				"complemento", v.complemento.isEmpty() ? "0" : v.complemento,
				"flag_abrir", true, "flag_inserir", true, "flag_fechar", false, "flag_excluir", false,
				"datetime_abertura", v.abertura.format(DATA_HORA), "datetime_ultimo", v.ultimo.format(DATA_HORA),
				"produtosGrupo", grupos);
	}

	private JsonObject gravacao(JsonObject f) {
		String tipo = texto(f, "movimento_tipo", ""), chave = tipo + inteiro(f, "movimento_numero", 0);
		if (!tipo.equals("C") && !tipo.equals("W")) return resposta(0, "Movimento inválido.");
		Movimento m = movimentos.get(chave);
		if (m != null && !"ABERTA".equals(m.status)) return resposta(0, "Movimento " + chave + " " + m.status + ".");
		int funcId = inteiro(f, "funcionario_id", 0);
		List<JsonObject> grupos = listaFields(f, "produtosGrupo");
		for (JsonObject g : grupos)
			if (logico(g, "flag_excluir", false) && !logico(g, "flag_inserir", false) && !permite(funcId, "flagVendaExcluir"))
				return resposta(0, "Sem permissão para excluir itens.");
		if (m == null) {
			m = new Movimento(tipo, inteiro(f, "movimento_numero", 0));
			movimentos.put(chave, m);
		}
		LocalDateTime agora = LocalDateTime.now();
		for (JsonObject g : grupos) {
			boolean inserir = logico(g, "flag_inserir", false), excluir = logico(g, "flag_excluir", false);
			if (inserir && !excluir) {
				m.grupos.add(renumerar(m, novoGrupo(g, funcId, agora), false));
			} else if (excluir && !inserir) {
				for (Grupo s : m.grupos)
					if (s.ordem == inteiro(g, "ordem", -1)) s.cancelado = true;
			}
		}
		m.contador = Math.max(m.contador, inteiro(f, "ordem_contador", 0));
		String comp = texto(f, "complemento", m.complemento);
		m.complemento = "0".equals(comp) ? "" : comp;
		m.pessoas = inteiro(f, "pessoas", m.pessoas);
		m.cliente = texto(f, "cliente_nome", m.cliente);
		m.cpf = texto(f, "cpf_cnpj", m.cpf);
		m.ultimo = agora;
		if (logico(f, "flag_fechar", false)) m.status = "FECHADA";
		return resposta(1, "Pedido gravado.");
	}

	private Grupo novoGrupo(JsonObject g, int funcId, LocalDateTime agora) {
		Grupo n = new Grupo();
		n.ordem = inteiro(g, "ordem", 0);
		n.composto = logico(g, "composto", false);
		n.compostoGrupo = inteiro(g, "composto_grupo", 0);
		n.func = inteiro(g, "lanc_func_codigo", funcId);
		n.funcNome = texto(g, "lanc_func_nome", nomeFuncionario(n.func));
		n.lanc = agora;
		n.hora = texto(g, "lanc_hora", agora.format(HORA));
		for (JsonObject p : listaFields(g, "produtos")) {
			Item it = new Item();
			JsonObject cat = produtos.getOrDefault(inteiro(p, "produto_id", 0), new JsonObject());
			it.ordem = inteiro(p, "ordem", n.ordem);
			it.produto = inteiro(p, "produto_id", 0);
			it.desc = texto(p, "produto_descricao", texto(cat, "nome", ""));
			it.qtd = numero(p, "quantidade", 1);
			it.valor = numero(p, "valor", numero(cat, "precovenda", 0));
			it.obs = texto(p, "observacoes", "");
			it.um = inteiro(p, "unidade_medida_id", 0);
			if (it.um == 0) it.um = inteiro(cat, "id_unidademedida", 1);
			it.umDesc = texto(p, "unidade_medida_desc", "");
			if (it.umDesc.isEmpty()) it.umDesc = texto(cat, "sigla", "UN");
			for (JsonObject a : listaFields(p, "adicionais")) {
				Adicional ad = new Adicional();
				ad.ordem = inteiro(a, "ordem", it.ordem);
				ad.id = inteiro(a, "adprod_id", 0);
				JsonObject ca = new JsonObject();
				for (JsonElement x : arr(cat, "adicionais"))
					if (inteiro(x.getAsJsonObject(), "id_adprod", -1) == ad.id) ca = x.getAsJsonObject();
				ad.desc = texto(a, "adprod_descricao", texto(ca, "descricao", ""));
				ad.qtd = numero(a, "quantidade", 1);
				ad.valor = numero(a, "valor", numero(ca, "valor", 0));
				it.adicionais.add(ad);
			}
			n.itens.add(it);
		}
		return n;
	}

	/** Shifts the group's ordens past the movement's counter (always, or when they are already used). */
	private static Grupo renumerar(Movimento m, Grupo g, boolean sempre) {
		int desloc = sempre || g.ordem <= m.contador ? m.contador + 1 - g.ordem : 0;
		g.ordem += desloc;
		if (g.compostoGrupo != 0) g.compostoGrupo += desloc;
		m.contador = Math.max(m.contador, g.ordem);
		for (Item it : g.itens) {
			it.ordem += desloc;
			m.contador = Math.max(m.contador, it.ordem);
			for (Adicional a : it.adicionais) a.ordem += desloc;
		}
		return g;
	}

	private JsonObject mesas(boolean porAtencao) {
		int n = inteiro(parametros, "mesas", 0);
		List<Integer> numeros = new ArrayList<>();
		for (int i = 1; i <= n; i++) numeros.add(i);
		if (porAtencao) {
			List<String> ordem = List.of("ATENCAO", "ABERTA", "FECHADA", "VAZIA");
			numeros.sort(Comparator.<Integer>comparingInt(i -> ordem.indexOf(statusMesa(movimentos.get("W" + i))))
					.thenComparing(i -> ultimoLancamento(movimentos.get("W" + i)), Comparator.nullsLast(Comparator.naturalOrder()))
					.thenComparingInt(i -> i));
		}
		JsonArray lista = new JsonArray();
		for (int i : numeros)
			lista.add(item("PedidosPedido.TMesa", lista.size() + 1, o("numero", i, "status", statusMesa(movimentos.get("W" + i)))));
		return o("quantidade", lista.size(), "mesas", lista);
	}

	private String statusMesa(Movimento m) {
		if (m == null) return "VAZIA";
		if (!"ABERTA".equals(m.status)) return "FECHADA";
		LocalDateTime ultimo = ultimoLancamento(m);
		return ultimo != null && ultimo.isBefore(LocalDateTime.now().minusMinutes(minutosAtencao)) ? "ATENCAO" : "ABERTA";
	}

	private static LocalDateTime ultimoLancamento(Movimento m) {
		LocalDateTime r = null;
		if (m != null)
			for (Grupo g : m.grupos)
				if (!g.cancelado && (r == null || g.lanc.isAfter(r))) r = g.lanc;
		return r;
	}

	private JsonObject trocaMesa(int origem, int destino, int funcId) {
		if (!permite(funcId, "flagPermiteTrocaMesa")) return resposta(1, "Sem permissão para trocar de mesa.");
		Movimento m = movimentos.get("W" + origem);
		if (m == null) return resposta(1, "Mesa " + origem + " sem movimento.");
		if (!"ABERTA".equals(m.status)) return resposta(1, "Mesa " + origem + " " + m.status + ".");
		if (destino < 1 || destino > inteiro(parametros, "mesas", 0) || destino == origem) return resposta(1, "Mesa de destino inválida.");
		if (movimentos.containsKey("W" + destino)) return resposta(1, "Mesa " + destino + " não está vazia.");
		movimentos.remove("W" + origem);
		m.numero = destino;
		movimentos.put("W" + destino, m);
		return resposta(0, "Mesa " + origem + " transferida para a mesa " + destino + ".");
	}

	private JsonObject transferencia(JsonObject f) {
		String origem = texto(f, "movimento_origem_tipo", "") + inteiro(f, "movimento_origem_numero", 0);
		String tipoDest = texto(f, "movimento_destino_tipo", ""), destino = tipoDest + inteiro(f, "movimento_destino_numero", 0);
		if (!permite(inteiro(f, "funcionario_id", 0), "flagPermiteTransferenciaDeItem")) return resposta(-1, "Sem permissão para transferir itens.");
		Movimento o = movimentos.get(origem), d = movimentos.get(destino);
		if (o == null) return resposta(-1, "Movimento " + origem + " inexistente.");
		if (!"ABERTA".equals(o.status)) return resposta(-1, "Movimento " + origem + " " + o.status + ".");
		if ((!tipoDest.equals("C") && !tipoDest.equals("W")) || destino.equals(origem)) return resposta(-1, "Movimento de destino inválido.");
		if (d != null && !"ABERTA".equals(d.status)) return resposta(-1, "Movimento " + destino + " " + d.status + ".");
		Grupo g = null;
		for (Grupo s : o.grupos)
			if (!s.cancelado && s.ordem == inteiro(f, "ordem", -1)) g = s;
		if (g == null || g.itens.isEmpty()) return resposta(-1, "Item não encontrado em " + origem + ".");
		if (d == null) {
			d = new Movimento(tipoDest, inteiro(f, "movimento_destino_numero", 0));
			movimentos.put(destino, d);
		}
		double q = numero(f, "quantidade", 0);
		Item primeiro = g.itens.get(0);
		if (q <= 0 || g.composto || q >= primeiro.qtd) {
			o.grupos.remove(g);
		} else {
			JsonObject copia = grupoJson(g, false), p0 = copia.getAsJsonArray("produtos").get(0).getAsJsonObject();
			p0.addProperty("quantidade", q);
			p0.add("adicionais", new JsonArray());
			JsonArray ps = new JsonArray();
			ps.add(p0);
			copia.add("produtos", ps);
			primeiro.qtd -= q;
			g = novoGrupo(copia, g.func, g.lanc);
		}
		d.grupos.add(renumerar(d, g, true));
		o.ultimo = d.ultimo = LocalDateTime.now();
		return resposta(1, "Item transferido para " + destino + ".");
	}

	/** subtotal, adicionais, taxa de serviço e total dos grupos ativos. */
	private double[] totais(Movimento m) {
		double sub = 0, adic = 0, base = 0;
		for (Grupo g : m.grupos) {
			if (g.cancelado) continue;
			for (Item it : g.itens) {
				double v = it.valor * it.qtd, a = 0;
				for (Adicional ad : it.adicionais) a += ad.valor * ad.qtd;
				sub += v;
				adic += a;
				if (logico(produtos.getOrDefault(it.produto, new JsonObject()), "taxaservico", true)) base += v + a;
			}
		}
		double taxa = logico(parametros, "cobraTaxaServico", false) ? base * numero(parametros, "taxaServicoPerc", 0) / 100 : 0;
		return new double[]{arred(sub), arred(adic), arred(taxa), arred(sub + adic + taxa)};
	}

	/** A group in PedidoRead's shape; with envelope false, products and adicionais without the {type,id,fields} wrapper. */
	private static JsonObject grupoJson(Grupo g, boolean envelope) {
		JsonArray itens = new JsonArray();
		for (Item it : g.itens) {
			JsonArray ads = new JsonArray();
			for (Adicional a : it.adicionais)
				ads.add(envolver(envelope, "PedidosPedido.TAdicional", ads.size() + 1, o("quantidade", a.qtd, "ordem", a.ordem,
						"adprod_id", a.id, "adprod_descricao", a.desc, "valor", a.valor)));
			itens.add(envolver(envelope, "PedidosPedido.TProduto", itens.size() + 1, o("observacoes", it.obs, "ordem", it.ordem,
					"unidade_medida_id", it.um, "unidade_medida_desc", it.umDesc, "produto_id", it.produto,
					"produto_descricao", it.desc, "quantidade", it.qtd, "valor", it.valor, "adicionais", ads)));
		}
		return o("ordem", g.ordem, "composto", g.composto, "composto_grupo", g.compostoGrupo, "lanc_func_codigo", g.func,
				"lanc_func_nome", g.funcNome, "tempo_medio_entrega", "00:00", "lanc_hora", g.hora,
				"flag_inserir", false, "flag_excluir", false, "produtos", itens);
	}

	private static JsonObject envolver(boolean envelope, String tipo, int id, JsonObject fields) {
		return envelope ? item(tipo, id, fields) : fields;
	}

	// endregion

	// region Mensagens

	private List<Mensagem> pendentes(int funcionario) {
		List<Mensagem> r = new ArrayList<>();
		LocalDateTime agora = LocalDateTime.now();
		for (Mensagem m : mensagens)
			if (m.para == funcionario && !m.confirmada && (m.adiadaAte == null || !m.adiadaAte.isAfter(agora))) r.add(m);
		return r;
	}

	private JsonObject mensagemEnviar(JsonObject f) {
		for (Mensagem m : mensagens) {
			if (m.id != inteiro(f, "mensagem_id", -1)) continue;
			if (logico(f, "is_adiar", false)) m.adiadaAte = LocalDateTime.now().plusMinutes(inteiro(f, "adiar_minutos", 5));
			if (logico(f, "is_confirmar", false)) {
				m.confirmada = true;
				if (logico(f, "is_responder", false)) m.resposta = texto(f, "mensagem", "");
			}
			return o("confirmado", true);
		}
		return o("confirmado", false);
	}

	// endregion

	// region Utilitários

	private boolean permite(int funcId, String permissao) {
		JsonObject func = funcionarios.get(funcId);
		return func == null || logico(mesclar(permissoes, obj(func, "permissoes")), permissao, false);
	}

	private String nomeFuncionario(int id) {
		JsonObject f = funcionarios.get(id);
		return f == null ? "" : texto(f, "nome", "");
	}

	private static String agora() {
		return LocalDateTime.now().format(DATA_HORA);
	}

	private static JsonObject resposta(int id, String msg) {
		return o("retorno_id", id, "retorno_msg", msg);
	}

	private static double arred(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** JsonObject from key/value pairs; null values are written as JSON null. */
	static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v == null) r.add(k, JsonNull.INSTANCE);
			else if (v instanceof JsonElement) r.add(k, (JsonElement) v);
			else if (v instanceof Number) r.addProperty(k, (Number) v);
			else if (v instanceof Boolean) r.addProperty(k, (Boolean) v);
			else r.addProperty(k, v.toString());
		}
		return r;
	}

	static JsonObject item(String tipo, int id, JsonObject fields) {
		return o("type", tipo, "id", id, "fields", fields);
	}

	private static JsonObject mesclar(JsonObject base, JsonObject extra) {
		JsonObject r = base == null ? new JsonObject() : base.deepCopy();
		if (extra != null) extra.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
		return r;
	}

	/** The "fields" of each {type,id,fields} element of a list (elements without one are used as they are). */
	private static List<JsonObject> listaFields(JsonObject o, String k) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : arr(o, k))
			if (e.isJsonObject()) r.add(obj(e.getAsJsonObject(), "fields") != null ? obj(e.getAsJsonObject(), "fields") : e.getAsJsonObject());
		return r;
	}

	private static JsonObject obj(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
	}

	private static JsonArray arr(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	private static boolean tem(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive();
	}

	private static String texto(JsonObject o, String k, String def) {
		return tem(o, k) ? o.get(k).getAsString() : def;
	}

	private static int inteiro(JsonObject o, String k, int def) {
		return tem(o, k) ? (int) o.get(k).getAsDouble() : def;
	}

	private static double numero(JsonObject o, String k, double def) {
		return tem(o, k) ? o.get(k).getAsDouble() : def;
	}

	private static boolean logico(JsonObject o, String k, boolean def) {
		return tem(o, k) ? o.get(k).getAsBoolean() : def;
	}

	// endregion
}
